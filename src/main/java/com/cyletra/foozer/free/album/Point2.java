/*
 * A mutable pair of public int coordinates, set by the constructor.
 */
package com.cyletra.foozer.free.album;

public class Point2 {
	public Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public int x, y;
}
