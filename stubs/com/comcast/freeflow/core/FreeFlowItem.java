// Stand-in for the FreeFlow library's item (com.comcast.freeflow.core), written from its callers
// (ItemLayout, PhotoGridAdapter): where one data item of a section goes.
package com.comcast.freeflow.core;

import android.graphics.Rect;

public class FreeFlowItem {
	/** Index of the item in its section. */
	public int itemIndex;
	/** Index of the section. */
	public int itemSection;
	/** The data item. */
	public Object data;
	/** Whether this is the section's header. */
	public boolean isHeader;
	/** The item's frame in content coordinates. */
	public Rect frame;
}
