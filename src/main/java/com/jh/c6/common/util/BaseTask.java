package com.jh.c6.common.util;

import com.jh.c6.common.exception.POAException;

/**
 * Only doTask must be implemented; prepareTask, success and fail do nothing by default.
 */
public abstract class BaseTask {

	/**
	 * 预处理
	 * 
	 * @param params
	 */
	public void prepareTask(Void... params) {

	};

	/**
	 * 执行任务
	 * 
	 * @throws POAException
	 */
	public abstract void doTask() throws POAException;

	/**
	 * 任务成功
	 */
	public void success() {

	};

	/**
	 * 任务失败
	 * 
	 * @param errorMessage
	 */
	public void fail(String errorMessage) {

	};
}
