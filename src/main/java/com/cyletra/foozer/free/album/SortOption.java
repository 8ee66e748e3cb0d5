/*
 * Holds one sort choice as a mutable, serializable pair of a Direction and a SortKey. equals and
 * hashCode both use that same pair through Guava's null-tolerant Objects helpers, so options with
 * equal pairs act as one key in hashed collections, as long as neither setter runs while the
 * option is stored in one.
 */
package com.cyletra.foozer.free.album;

import com.google.common.base.Objects;

import java.io.Serializable;

public class SortOption implements Serializable {
	private Direction direction;
	private SortKey sortKey;
	
	public SortOption(Direction direction, SortKey sortKey) {
		this.direction = direction;
		this.sortKey = sortKey;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public SortKey getSortKey() {
		return sortKey;
	}

	public void setSortKey(SortKey sortKey) {
		this.sortKey = sortKey;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Comparing getClass rather than using instanceof means an instance of a subclass never
		// equals a plain SortOption.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SortOption that = (SortOption) obj;
		return Objects.equal(this.sortKey, that.sortKey) && Objects.equal(this.direction, that.direction);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(sortKey, direction);
	}

	public static enum Direction {
		ASC("asc"), DESC("desc");
		
		private String label;
		
		private Direction(String label) {
			this.label = label;
		}
		
		public Direction reverse() {
			// ASC is only the starting value: the switch covers both constants, so it is always
			// overwritten.
			Direction reverse = ASC;
			switch (this) {
			case ASC : 
				reverse = DESC;
				break;
			case DESC :
				reverse = ASC;
				break;
			}
			return reverse;
		}
	}
		
	public static enum SortKey {
		SIZE("size"), DATE("date"),NAME("name");
		
		private String label;
		
		private SortKey(String label) {
			this.label = label;
		}
	}
}
