// Stand-in for the swipe list library's listener (com.fortysevendeg.android.swipelistview), written
// from its caller (AlbumBrowserActivity.setupListViews). SwipeListView reports a row swipe as
// onStartOpen when it starts, onOpened when the row opens, then onClickBackView at once; onClosed
// when an open row closes; onClickFrontView for a tap on a list that has no item click listener.
package com.fortysevendeg.android.swipelistview;

public abstract class BaseSwipeListViewListener {

	/** A swipe starts on the row; right tells the direction. */
	public void onStartOpen(int position, int action, boolean right) {
	}

	/** The row was swiped open; right tells the direction. */
	public void onOpened(int position, boolean toRight) {
	}

	/** The swiped-open row's back view acts: the stand-in reports it as soon as the row opens. */
	public void onClickBackView(int position) {
	}

	/** An open row was closed. */
	public void onClosed(int position, boolean fromRight) {
	}

	/** The row was tapped. */
	public void onClickFrontView(int position) {
	}
}
