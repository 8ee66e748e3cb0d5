// Stand-in for the swipe list library's listener (com.fortysevendeg.android.swipelistview), written
// from its caller (AlbumBrowserActivity.setupListViews). SwipeListView reports a row swipe as
// a(pos, action, right) when it starts, a(pos, right) when the row opens, then b(pos); c(pos, right)
// when an open row closes; a(pos) for a tap on a list that has no item click listener.
package com.fortysevendeg.android.swipelistview;

public abstract class a_2 {

	/** A swipe starts on the row; right tells the direction. */
	public void a(int position, int action, boolean right) {
	}

	/** The row was swiped open; right tells the direction. */
	public void a(int position, boolean right) {
	}

	/** The swiped-open row's action is to be done. */
	public void b(int position) {
	}

	/** An open row was closed. */
	public void c(int position, boolean fromRight) {
	}

	/** The row was tapped. */
	public void a(int position) {
	}
}
