// Stand-in for the FreeFlow library's layout base (com.comcast.freeflow.layouts), written from its
// callers (ItemLayout extends it, FreeFlowContainer drives it): places the adapter's items in a viewport.
package com.comcast.freeflow.layouts;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.SectionedAdapter;

import java.util.Map;

public abstract class FreeFlowLayoutBase {

	/** Viewport width. */
	protected int width;
	/** Viewport height. */
	protected int height;
	/** The adapter whose items are laid out. */
	protected SectionedAdapter itemsAdapter;

	public void setAdapter(SectionedAdapter adapter) {
		this.itemsAdapter = adapter;
	}

	/** Sets the viewport size. */
	public void setDimensions(int measuredWidth, int measuredHeight) {
		this.width = measuredWidth;
		this.height = measuredHeight;
	}

	/** Computes where every item goes. */
	public abstract void prepareLayout();

	/** The items, keyed by data item, that show in the viewport scrolled to (viewPortLeft, viewPortTop). */
	public abstract Map<Object, FreeFlowItem> getItemProxies(int viewPortLeft, int viewPortTop);

	/** The item for a data item. */
	public abstract FreeFlowItem getFreeFlowItemForItem(Object item);

	public abstract int getContentWidth();

	public abstract int getContentHeight();

	public abstract boolean verticalScrollEnabled();

	public abstract boolean horizontalScrollEnabled();
}
