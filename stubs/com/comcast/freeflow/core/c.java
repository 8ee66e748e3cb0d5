// Stand-in for the FreeFlow library's item (com.comcast.freeflow.core), written from its callers
// (ItemLayout, PhotoGridAdapter): where one data item of a section goes.
package com.comcast.freeflow.core;

import android.graphics.Rect;

public class c {
	/** Index of the item in its section. */
	public int a;
	/** Index of the section. */
	public int b;
	/** The data item. */
	public Object c;
	/** Whether this is the section's header. */
	public boolean d;
	/** The item's frame in content coordinates. */
	public Rect e;
}
