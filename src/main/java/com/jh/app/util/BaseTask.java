package com.jh.app.util;

import com.jh.exception.JHException;

/**
 * 框架任务：只需实现doTask（后台执行），其余回调默认什么也不做
 */
public abstract class BaseTask {

	/**
	 * 预处理（主线程）
	 */
	public void prepareTask(Void... params) {
	}

	/**
	 * 执行任务（后台线程）
	 */
	public abstract void doTask() throws JHException;

	/**
	 * 任务成功（主线程）
	 */
	public void success() {
	}

	/**
	 * 任务失败（主线程）
	 */
	public void fail(String errorMessage) {
	}

	/**
	 * 任务被取消（主线程）
	 */
	public void cancel() {
	}
}
