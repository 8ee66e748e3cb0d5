package com.cyletra.foozer.free.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The task progress bar of the progress layouts.
 */
public class SaundProgressBar extends ProgressBar {

	public SaundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
