// Stand-in for the FreeFlow library's sectioned adapter (com.comcast.freeflow.core), written from its
// callers (PhotoGridAdapter implements it, ItemLayout and FreeFlowContainer read it).
package com.comcast.freeflow.core;

import android.view.View;
import android.view.ViewGroup;

public interface SectionedAdapter {

	long getItemId(int section, int position);

	/** The view types the adapter makes. */
	Class[] getViewTypes();

	/** The view for an item; convertView may be reused. */
	View getItemView(int section, int position, View convertView, ViewGroup parent);

	View getHeaderViewForSection(int section, View convertView, ViewGroup parent);

	Class getViewType(FreeFlowItem proxy);

	Section getSection(int index);
}
