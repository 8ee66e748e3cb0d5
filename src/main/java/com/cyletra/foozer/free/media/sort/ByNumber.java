/*
 * Puts camera albums first in either direction, then orders the rest by item count. DESC keeps
 * compareNumber's result and ASC negates it. For example, Integer.compare(7, 3) = 1 for a 3-item
 * left album against a 7-item right album, so under DESC the 7-item album sorts first.
 */
package com.cyletra.foozer.free.media.sort;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.SortOption.Direction;

public class ByNumber extends SortComparator {
	
	public ByNumber(Direction direction) {
		super(direction);
	}

	public final int compareEntries(Album2 o1, Album2 o2) {
		int tpm = 0;
		if (o1.isCamera() == true) {
			tpm = o2.isCamera() == true ? 0 : -1;
		} else if (o2.isCamera() == true) {
			tpm = 1;
		} else {
			tpm = compareNumber(o1, o2);
			tpm = direction == Direction.DESC ? tpm : tpm * -1;
		}
		return tpm;
		
	}

	private int compareNumber(Album2 left, Album2 right) {
		// More items first; equal counts compare as equal.
		return Integer.compare(right.getItems().size(), left.getItems().size());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((Album2) o1, (Album2)o2);
	}
}
