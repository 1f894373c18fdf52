package com.jh.app.util;

import android.content.Context;

import com.jh.exception.JHException;

/**
 * 框架任务：prepareTask在主线程，doTask在后台线程，之后在主线程调用success或fail。
 * 任务可取消；带重试的任务用成功标志和异常记录每次执行的结果。
 */
public abstract class BaseTask {

	private volatile boolean cancel = false;

	private volatile boolean success = false;

	private JHException exception;

	/**
	 * 任务所属的上下文（按上下文取消任务时比较），默认无
	 */
	public Context getContext() {
		return null;
	}

	public void prepareTask() {
	}

	public abstract void doTask() throws JHException;

	public void success() {
	}

	public void fail(String errorMessage) {
	}

	public void fail(JHException e) {
		fail(e == null ? null : e.getMessage());
	}

	/**
	 * 执行者丢弃一个已取消的任务时调用
	 */
	public void cancel() {
	}

	public void cancelTask() {
		cancel = true;
	}

	public boolean isCancel() {
		return cancel;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccessFlag(boolean success) {
		this.success = success;
	}

	public JHException getException() {
		return exception;
	}

	public void setException(JHException exception) {
		this.exception = exception;
	}
}
