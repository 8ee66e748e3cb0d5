/*
 * Scheduling contract that TaskQueue implements: enqueue tasks, read the current one, and attach
 * or detach its progress listener.
 */
package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.exceptions.AlbumReadException;

public interface TaskScheduler {

	public ProgressTask<Album2, Void> getCurrentTask();

	public boolean enqueue(BaseTask task) throws AlbumReadException;

	public void setProgressListener(ProgressListener l);

	public void clearProgressListener(ProgressListener listener);

	public boolean isBusy();
}
