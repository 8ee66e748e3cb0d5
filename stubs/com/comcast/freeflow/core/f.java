// Stand-in for the FreeFlow library's section (com.comcast.freeflow.core), written from its callers
// (ItemLayout, PhotoGridAdapter): the data items of one section.
package com.comcast.freeflow.core;

import java.util.ArrayList;
import java.util.List;

public class f {

	private final List<Object> data = new ArrayList<>();

	/** Sets the section's data items. */
	public void a(List<?> items) {
		data.clear();
		data.addAll(items);
	}

	/** The number of data items. */
	public int a() {
		return data.size();
	}

	/** The data item at index. */
	public Object a(int index) {
		return data.get(index);
	}
}
