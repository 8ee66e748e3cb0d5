// Stand-in for the quick-action library's popup base (com.devoteam.quickaction), written from its
// callers (AlbumPopupMenu and its injector, AlbumBrowserActivity): a PopupWindow under the anchor
// rect holding a column of QuickActionItems. Child 0 of c_3 is the arrow pointing at the anchor, so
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

public class a_2 {

	/** The activity the popup shows over. */
	protected Activity a;
	/** The action items; child 0 is the arrow. */
	protected ViewGroup c_3;
	/** The anchor view. */
	protected View d_3;
	/** The anchor's rect in window coordinates. */
	protected Rect e_3;

	private final PopupWindow window;

	public a_2(Activity activity, View anchor, Rect rect) {
		this.a = activity;
		this.d_3 = anchor;
		this.e_3 = rect;

		LinearLayout actions = new LinearLayout(activity);
		actions.setOrientation(LinearLayout.VERTICAL);
		ImageView arrow = new ImageView(activity);
		arrow.setImageResource(android.R.drawable.arrow_up_float);
		actions.addView(arrow);
		this.c_3 = actions;

		ScrollView scroll = new ScrollView(activity);
		scroll.addView(actions);

		window = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		window.setOutsideTouchable(true);
	}

	/** Adds an action item; a click on it reports the item view to the listener. */
	public void a(Drawable icon, int text, OnClickListener listener) {
		QuickActionItem item = new QuickActionItem(a);
		item.setImageDrawable(icon);
		item.setText(a.getString(text));
		item.setOnClickListener(listener);
		c_3.addView(item);
	}

	/** Shows the popup just below the anchor rect. */
	public void a() {
		if (window.isShowing())
			window.dismiss();
		window.showAtLocation(d_3, Gravity.NO_GRAVITY, e_3.left, e_3.bottom);
	}

	public void dismiss() {
		window.dismiss();
	}
}
