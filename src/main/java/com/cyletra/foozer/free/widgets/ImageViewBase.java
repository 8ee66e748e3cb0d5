package com.cyletra.foozer.free.widgets;

import android.content.Context;
import android.widget.ImageView;

/**
 * Base of the zoomable image view of the photo pager.
 */
public class ImageViewBase extends ImageView {

	public ImageViewBase(Context context) {
		super(context);
	}
}
