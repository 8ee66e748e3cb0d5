/*
 * Holds the direction that each subclass reads to decide whether to negate its comparison.
 */
package com.cyletra.foozer.free.media.sort;

import com.cyletra.foozer.free.album.SortOption.Direction;

import java.util.Comparator;

public abstract class SortComparator<T> implements Comparator<T> {
	protected Direction direction;
	
	public SortComparator(Direction direction) {
		this.direction = direction;
	}
}
