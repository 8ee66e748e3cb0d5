// Stand-in for the FreeFlow library's layout base (com.comcast.freeflow.b), written from its callers
// (ItemLayout extends it, FreeFlowContainer drives it): places the adapter's items in a viewport.
package com.comcast.freeflow.b;

import com.comcast.freeflow.core.c;
import com.comcast.freeflow.core.g;

import java.util.Map;

public abstract class b {

	/** Viewport width. */
	protected int a;
	/** Viewport height. */
	protected int b;
	/** The adapter whose items are laid out. */
	protected g c;

	public void a(g adapter) {
		this.c = adapter;
	}

	/** Sets the viewport size. */
	public void a(int width, int height) {
		this.a = width;
		this.b = height;
	}

	/** Computes where every item goes. */
	public abstract void a();

	/** The items, keyed by data item, that show in the viewport scrolled by (dx, dy). */
	public abstract Map<Object, c> b(int dx, int dy);

	/** The item for a data item. */
	public abstract c a(Object key);

	/** Content width. */
	public abstract int d();

	/** Content height. */
	public abstract int e();

	/** Whether the content scrolls vertically. */
	public abstract boolean c();

	/** Whether the content scrolls horizontally. */
	public abstract boolean b();
}
