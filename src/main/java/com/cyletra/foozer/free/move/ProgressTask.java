package com.cyletra.foozer.free.move;

import android.os.AsyncTask;

import com.cyletra.foozer.free.exceptions.AlbumReadException;

/**
 * Base for album tasks run on an AsyncTask; subclasses do their setup in performWork and report
 * through a ProgressListener and a TaskCompletionListener.
 */
public abstract class ProgressTask<Params, Result> extends
        AsyncTask<Params, TaskProgress, Result> {

	protected TaskCompletionListener completionListener;
	protected ProgressListener listener;
	protected boolean started;
	private boolean unique;
	protected MessageLevel priority = MessageLevel.NORMAL;

	@Override
	protected Result doInBackground(Params... params) {
		// Names the worker thread after the concrete task class; subclasses call this first and
		// then do the real work.
		Thread.currentThread().setName(this.getClass().getSimpleName());
		return null;
	}

	public abstract void performWork() throws AlbumReadException;

	@Override
	protected void onProgressUpdate(TaskProgress... values) {
		// Runs on the UI thread, so listeners receive progress there.
		notifyListener(values);
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean isStarted() {
		return started;
	}

	public void setCompletionListener(TaskCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	/**
	 * started is reset before performWork, which sets it once the task's work has started; the
	 * queue reads it as "running".
	 */
	public void start() throws AlbumReadException {
		started = false;
		performWork();
	}

	public ProgressListener<TaskProgress> getListener() {
		return this.listener;
	}

	/**
	 * Set the progress listener.
	 * 
	 * @param listener the listener to notify, may be null
	 */
	public void setListener(ProgressListener<TaskProgress> listener) {
		this.listener = listener;
	}

	/**
	 * Update the listener with the first progress value.
	 * 
	 * @param values the progress values
	 */
	protected void notifyListener(TaskProgress... values) {
		// Only the first value is forwarded; a null listener drops progress silently.
		if (null != this.listener) {
			TaskProgress progress = values[0];
			listener.onProgress(this, progress);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		// The completion listener runs even if the super call throws, so the queue always moves on
		// to the next task.
		try {
			super.onPostExecute(result);
		} finally {
			if (completionListener != null) {
				completionListener.onTaskCompleted();
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancelled tasks also report completion, otherwise the queue would stall on them.
		if (completionListener != null) {
			completionListener.onTaskCompleted();
		}
	}

	/**
	 * Public wrapper so code outside the task can publish progress.
	 */
	public void publish(TaskProgress progress) {
		publishProgress(progress);
	}

	public MessageLevel getPriority() {
		return priority;
	}

	public abstract void cleanUp();

}
