/*
 * Three message severities, ordered from normal through warning to unrecoverable.
 */
package com.cyletra.foozer.free.move;

public enum MessageLevel {
	NORMAL, WARNING, UNRECOVERABLE;
}
