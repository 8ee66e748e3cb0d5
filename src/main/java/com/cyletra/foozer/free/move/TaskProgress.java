/*
 * A single progress report. Percentage, payload, status, message and cancelable flag are fixed in
 * the constructor and only read afterwards.
 */
package com.cyletra.foozer.free.move;

public class TaskProgress<T> {

	/**
	 * Each report from TaskProgressBuilder.reset() is STARTING and each from complete() is ENDING;
	 * RenameAlbumTask sets RUNNING per item.
	 */
	public enum Status {
		STARTING, ENDING, RUNNING
	}

	private int percentage;
	private T data;
	private String message;
	private boolean cancelable;
	private Status status;

	public TaskProgress(int percentage, T data, Status status, String message,
			boolean cancelable) {
		this.percentage = percentage;
		this.data = data;
		this.message = message;
		this.cancelable = cancelable;
		this.status = status;
	}

	public int getPercentage() {
		return percentage;
	}

	public String getMessage() {
		return message;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public Status getStatus() {
		return status;
	}

	public T getData() {
		return data;
	}

}
