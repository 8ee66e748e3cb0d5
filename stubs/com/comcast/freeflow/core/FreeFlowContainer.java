// Stand-in for the FreeFlow library's container (com.comcast.freeflow.core), written from its callers
// (CameraPreviewActivity, ItemLayout, PhotoGridAdapter): a view group that asks its layout where
// the visible items go and its adapter for their views, and scrolls by dragging where the layout
// allows.
package com.comcast.freeflow.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.comcast.freeflow.layouts.FreeFlowLayoutBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FreeFlowContainer extends ViewGroup {

	private FreeFlowLayoutBase layout;
	private SectionedAdapter adapter;
	private boolean prepared;
	private final Map<Object, View> shown = new HashMap<>();
	private float lastX;
	private float lastY;

	public FreeFlowContainer(Context context) {
		super(context);
	}

	public FreeFlowContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FreeFlowContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLayout(FreeFlowLayoutBase layout) {
		this.layout = layout;
		reset();
	}

	public void setAdapter(SectionedAdapter adapter) {
		this.adapter = adapter;
		reset();
	}

	private void reset() {
		removeAllViews();
		shown.clear();
		prepared = false;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		prepared = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
		if (layout == null || adapter == null)
			return;
		if (!prepared) {
			layout.setAdapter(adapter);
			layout.setDimensions(r - l, bottom - t);
			layout.prepareLayout();
			prepared = true;
		}
		placeItems();
	}

	/** Adds the views of the items in view, drops the others, and lays each out in its frame. */
	private void placeItems() {
		Map<Object, FreeFlowItem> visible = layout.getItemProxies(getScrollX(), getScrollY());
		for (Iterator<Map.Entry<Object, View>> it = shown.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Object, View> entry = it.next();
			if (!visible.containsKey(entry.getKey())) {
				removeViewInLayout(entry.getValue());
				it.remove();
			}
		}
		for (Map.Entry<Object, FreeFlowItem> entry : visible.entrySet()) {
			FreeFlowItem item = entry.getValue();
			View view = shown.get(entry.getKey());
			if (view == null) {
				// This stub always passes null as convertView and makes a new view for each item
				// that comes into view; FreeFlow's own container reuses views from a pool grouped
				// by the adapter's view types.
				view = item.isHeader ? adapter.getHeaderViewForSection(item.itemSection, null, this)
						: adapter.getItemView(item.itemSection, item.itemIndex, null, this);
				if (view == null)
					continue;
				addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
				shown.put(entry.getKey(), view);
			}
			Rect frame = item.frame;
			view.measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.EXACTLY));
			view.layout(frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (layout == null || !prepared)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int dx = layout.horizontalScrollEnabled() ? (int) (lastX - ev.getX()) : 0;
			int dy = layout.verticalScrollEnabled() ? (int) (lastY - ev.getY()) : 0;
			lastX = ev.getX();
			lastY = ev.getY();
			int x = Math.max(0, Math.min(getScrollX() + dx, layout.getContentWidth() - getWidth()));
			int y = Math.max(0, Math.min(getScrollY() + dy, layout.getContentHeight() - getHeight()));
			if (x != getScrollX() || y != getScrollY()) {
				scrollTo(x, y);
				placeItems();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
