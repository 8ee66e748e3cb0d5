/*
 * Orders media items by date only, with no camera rule. compareTitles puts later dates first and
 * null dates before all others. ASC negates that result, which moves earlier dates first and null
 * dates last.
 */
package com.cyletra.foozer.free.media.sort;

import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.SortOption.Direction;

public class ByTitle extends SortComparator {

	public ByTitle(Direction direction) {
		super(direction);
	}

	public int compareEntries(MediaItem o1, MediaItem o2) {
		int tpm = compareTitles(o1, o2);
		tpm = direction != Direction.DESC ? tpm * -1 : tpm;
		return tpm;
	}

	private int compareTitles(MediaItem left, MediaItem right) {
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
		return compareEntries((MediaItem) o1, (MediaItem) o2);
	}
}
