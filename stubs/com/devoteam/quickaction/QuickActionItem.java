// Stand-in for the quick-action library's action item (com.devoteam.quickaction), written from its
// callers (AlbumPopupMenu, AlbumBrowserActivity): an icon over a label; a click reports this view.
package com.devoteam.quickaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuickActionItem extends LinearLayout {

	private final ImageView image;
	private final TextView text;

	public QuickActionItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setClickable(true);
		image = new ImageView(context);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(image);
		addView(text);
	}

	public void setImageDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
	}

	public void setText(CharSequence label) {
		text.setText(label);
	}
}
