/*
 * Fluent builder for TaskProgress. reset() presets 0 and STARTING, complete() presets 100 and
 * ENDING.
 */
package com.cyletra.foozer.free.move;

import com.google.common.base.Preconditions;

public class TaskProgressBuilder<T> {
	private int percentage;
	private T data;
	private String message;
	/**
	 * There is no setter for cancelable, so every built value carries false.
	 */
	private boolean cancelable;
	private TaskProgress.Status status;

	public TaskProgressBuilder<T> setPercentage(int percentage) {
		this.percentage = percentage;
		return this;
	}
	public TaskProgressBuilder<T> setData(T data) {
		this.data = data;
		return this;
	}

	public TaskProgressBuilder<T> setMessage(String message) {
		this.message = message;
		return this;
	}

	public TaskProgressBuilder<T> setStatus(TaskProgress.Status status) {
		this.status = status;
		return this;
	}

	public TaskProgress<T> build() {
		// checkNotNull on the int percentage autoboxes it and never fails. status has no default,
		// so build throws NullPointerException unless setStatus, reset or complete ran first.
		return new TaskProgress<T>(Preconditions.checkNotNull(percentage,
				"percentage should not be null"), data,
				Preconditions.checkNotNull(status, "status should not be null"), message, cancelable);
	}

	public TaskProgressBuilder<T> reset(){
		this.percentage=0;
		this.status=TaskProgress.Status.STARTING;
		return this;
	}
	public TaskProgressBuilder<T> complete(){
		this.percentage=100;
		this.status=TaskProgress.Status.ENDING;
		return this;
	}
}
