package com.cyletra.foozer.free.move;

import android.util.Log;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.exceptions.AlbumReadException;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queue that starts tasks and, as their completion listener, starts the next one.
 */
public class TaskQueue implements TaskScheduler, TaskCompletionListener {

	private ConcurrentLinkedQueue<BaseTask> queue;
	private ProgressTask<Album2, Void> currentTask;

	public ProgressTask<Album2, Void> getCurrentTask() {
		return this.currentTask;
	}

	/**
	 * add a new task. if the task is set to unique, and a similar task exists in the queue,
	 * this task won't be scheduled.
	 * @return true if a task has been started right away, false otherwise.
	 */
	public synchronized boolean enqueue(BaseTask task) throws AlbumReadException {
		// Created lazily on the first enqueue.
		if (queue == null) {
			queue = new ConcurrentLinkedQueue<BaseTask>();
		}
		// Set before start so that completion advances this queue.
		task.setCompletionListener(this);
		// For unique tasks, a queued task of the same class makes this call return false without
		// adding it.
		if(task.isUnique()){
			boolean found=false;
			for(BaseTask t: queue){
				if(t.getClass().equals(task.getClass())){
					found = true;
					break;
				}
			}
			if(found) return false;
		}
		queue.add(task);
		// The task is added first and then polled, so when this branch runs the oldest queued task
		// starts, which may not be the one just passed in.
		if (currentTask == null || currentTask.isCancelled() || !currentTask.isStarted()) {
			currentTask = queue.poll();
			if (currentTask != null) {
				currentTask.start();
				return true;
			}
		}
		return false;
	}

	/**
	 * The listener is attached only to a current task that is not cancelled and whose started
	 * flag is set.
	 */
	public void setProgressListener(ProgressListener l) {
		if (currentTask != null && !currentTask.isCancelled()
				&& currentTask.isStarted()) {
			currentTask.setListener(l);
		}

	}

	/**
	 * Detaches only if the given listener is the one attached.
	 */
	public void clearProgressListener(ProgressListener listener) {
		if (currentTask != null && currentTask.getListener() != null && currentTask.getListener().equals(listener)) {
			currentTask.setListener(null);
		}

	}

	/**
	 * Returns true if a task is running.
	 */
	public boolean isBusy() {
		return currentTask != null && currentTask.getListener() != null
				&& currentTask.isStarted();
	}

	/**
	 * Cleans up the task that just ended before polling the next one; an empty queue leaves
	 * currentTask null.
	 */
	private void startNext() throws AlbumReadException {
		if(currentTask!=null){
			currentTask.cleanUp();
		}
		currentTask = queue.poll();
		if (currentTask != null) {
			currentTask.start();
		}
	}

	/**
	 * Synchronized with enqueue so both never swap currentTask at once.
	 */
	public synchronized void onTaskCompleted() {
		try {
			startNext();
		} catch (AlbumReadException e) {
			// A failing next task is only logged; the tasks queued after it still start.
			Log.d("foozer", e.getMessage(), e);
			onTaskCompleted();
		}
	}

}
