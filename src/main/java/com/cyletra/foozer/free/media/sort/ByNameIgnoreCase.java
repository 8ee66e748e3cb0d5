/*
 * Puts camera albums first whatever the direction, then orders the rest by name ignoring case.
 * DESC keeps compareToIgnoreCase's result and ASC negates it. So "apple" comes before "Berry"
 * under DESC and after it under ASC.
 */
package com.cyletra.foozer.free.media.sort;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.SortOption.Direction;

public class ByNameIgnoreCase extends SortComparator {
	
	public ByNameIgnoreCase(Direction direction) {
		super(direction);
	}

	public int compareEntries(Album2 o1, Album2 o2) {
		int tpm = 0;
		if (o1.isCamera() == true) {
			tpm = o2.isCamera() == true ? 0 : -1;
		} else if (o2.isCamera() == true) {
			tpm = 1;
		} else {
			tpm = compareNameIgnoreCase(o1, o2);
			tpm = direction == Direction.DESC ? tpm : tpm * -1;
		}
		return tpm;
	}

	private int compareNameIgnoreCase(Album2 left, Album2 right) {
		// getName() is not null-checked here, so both names must be present.
		return left.getName().compareToIgnoreCase(right.getName());
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((Album2) o1, (Album2)o2);
	}
}
