/*
 * Receives each task's first published progress value, with the task.
 */
package com.cyletra.foozer.free.move;

public interface ProgressListener<T> {


	public void onProgress(ProgressTask<?, ?> task,
			TaskProgress<T> progress);

}
