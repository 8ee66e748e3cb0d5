/*
 * Notified by ProgressTask after it finishes or is cancelled.
 */
package com.cyletra.foozer.free.move;

public interface TaskCompletionListener {

	public void onTaskCompleted();

}
