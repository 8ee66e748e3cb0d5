// Stand-in for the FreeFlow library's sectioned adapter (com.comcast.freeflow.core), written from its
// callers (PhotoGridAdapter implements it, ItemLayout and FreeFlowContainer read it).
package com.comcast.freeflow.core;

import android.view.View;
import android.view.ViewGroup;

public interface g {

	/** The id of an item. */
	long a(int section, int position);

	/** The view types the adapter makes. */
	Class[] a();

	/** The view for an item; convertView may be reused. */
	View a(int section, int position, View convertView, ViewGroup parent);

	/** The header view of a section. */
	View a(int section, View convertView, ViewGroup parent);

	/** The view type of an item. */
	Class a(c item);

	/** The section at index. */
	f a(int section);
}
