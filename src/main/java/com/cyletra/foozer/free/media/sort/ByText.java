package com.cyletra.foozer.free.media.sort;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.SortOption.Direction;

public class ByText extends SortComparator {

	public ByText(Direction direction) {
		super(direction);
	}

	/**
	 * Camera albums always sort first, whatever the direction. Two camera albums compare as
	 * equal.
	 */
	public int compareEntries(Album2 o1, Album2 o2) {
		int tpm = 0;
		if (o1.isCamera() == true) {
			tpm = o2.isCamera() == true ? 0 : -1;
		} else if (o2.isCamera() == true) {
			tpm = 1;
		} else {
			tpm = compareText(o1, o2);
			// compareText already orders descending, so it is negated for ASC. Null dates
			// come before others.
			tpm = direction == Direction.DESC ? tpm : tpm * -1;
		}
		return tpm;
	}

	private int compareText(Album2 left, Album2 right) {
		int tmp;
		if (left.getDate() == null && right.getDate() != null) {
			tmp = -1;
		} else if (right.getDate() == null && left.getDate() != null) {
			tmp = 1;
		} else if (left.getDate() == null && right.getDate() == null) {
			tmp = 0;
		} else {
			tmp = right.getDate().compareTo(left.getDate());
		}
		return tmp;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((Album2) o1, (Album2)o2);
	}
}
