// Stand-in for the swipe list library's list (com.fortysevendeg.android.swipelistview), written from
// its caller (AlbumBrowserActivity): a ListView whose rows follow a horizontal drag; a drag past a
// third of the row's width opens the row and reports it to the listener, a shorter one slides
// back. closeOpenedItems() closes the opened row. Taps stay the ListView's own.
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeListView extends ListView {

	/** The action code given to onStartOpen: the row reveals what is behind it. */
	private static final int ACTION_REVEAL = 0;

	private BaseSwipeListViewListener listener;
	private final int touchSlop;

	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	private int openedPosition = INVALID_POSITION;
	private boolean openedRight;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** Closes the opened row, if any. */
	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setTranslationX(0);
		if (openedPosition != INVALID_POSITION) {
			int position = openedPosition;
			openedPosition = INVALID_POSITION;
			if (listener != null)
				listener.onClosed(position, openedRight);
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Without an item click listener the tap goes to the swipe listener.
		if (getOnItemClickListener() == null && listener != null) {
			listener.onClickFrontView(position);
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			if (!swiping && downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				if (listener != null)
					listener.onStartOpen(downPosition, ACTION_REVEAL, dx > 0);
				// The list and the rows stop treating this gesture as a tap or a scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				View row = rowAt(downPosition);
				if (row != null)
					row.setTranslationX(dx);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				float dx = ev.getX() - downX;
				View row = rowAt(downPosition);
				boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP && row != null
						&& Math.abs(dx) > row.getWidth() / 3f;
				if (open) {
					openedPosition = downPosition;
					openedRight = dx > 0;
					if (listener != null) {
						listener.onOpened(downPosition, openedRight);
						listener.onClickBackView(downPosition);
					}
				} else if (row != null) {
					row.setTranslationX(0);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private View rowAt(int position) {
		return getChildAt(position - getFirstVisiblePosition());
	}
}
