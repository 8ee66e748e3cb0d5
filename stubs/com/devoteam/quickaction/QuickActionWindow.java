// Stand-in for the quick-action library's popup base (com.devoteam.quickaction), written from its
// callers (AlbumPopupMenu and its injector, AlbumBrowserActivity): a PopupWindow under the anchor
// rect holding a column of QuickActionItems. Child 0 of track is the arrow pointing at the anchor, so
// the items count from 1.
package com.devoteam.quickaction;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

public class QuickActionWindow {

	/** The activity the popup shows over. */
	protected Activity activity;
	/** The action items; child 0 is the arrow. */
	protected ViewGroup track;
	/** The anchor view. */
	protected View anchorView;
	/** The anchor's rect in window coordinates. */
	protected Rect anchor;

	private final PopupWindow window;

	public QuickActionWindow(Activity activity, View anchorView, Rect rect) {
		this.activity = activity;
		this.anchorView = anchorView;
		this.anchor = rect;

		LinearLayout actions = new LinearLayout(activity);
		actions.setOrientation(LinearLayout.VERTICAL);
		ImageView arrow = new ImageView(activity);
		arrow.setImageResource(android.R.drawable.arrow_up_float);
		actions.addView(arrow);
		this.track = actions;

		ScrollView scroll = new ScrollView(activity);
		scroll.addView(actions);

		window = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		window.setOutsideTouchable(true);
	}

	/** Adds an action item; a click on it reports the item view to the listener. */
	public void addItem(Drawable icon, int text, OnClickListener listener) {
		QuickActionItem item = new QuickActionItem(activity);
		item.setImageDrawable(icon);
		item.setText(activity.getString(text));
		item.setOnClickListener(listener);
		track.addView(item);
	}

	/** Shows the popup just below the anchor rect. */
	public void show() {
		if (window.isShowing())
			window.dismiss();
		window.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchor.left, anchor.bottom);
	}

	public void dismiss() {
		window.dismiss();
	}
}
