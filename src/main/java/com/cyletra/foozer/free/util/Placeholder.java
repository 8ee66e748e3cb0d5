package com.cyletra.foozer.free.util;

/**
 * Placeholder implementation for the free version
 *
 */
public class Placeholder {
	/**
	 * Dummy method.
	 */
	public static void placeholder() {
		
	}

}
