// Stand-in for the FreeFlow library's section (com.comcast.freeflow.core), written from its callers
// (ItemLayout, PhotoGridAdapter): the data items of one section.
package com.comcast.freeflow.core;

import java.util.ArrayList;
import java.util.List;

public class Section {

	private final List<Object> data = new ArrayList<>();

	/** Sets the section's data items. */
	public void setData(List<?> items) {
		data.clear();
		data.addAll(items);
	}

	public int getDataCount() {
		return data.size();
	}

	public Object getDataAtIndex(int index) {
		return data.get(index);
	}
}
