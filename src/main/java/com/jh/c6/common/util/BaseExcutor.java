package com.jh.c6.common.util;

import android.os.AsyncTask;

import com.jh.c6.common.exception.POAException;

/**
 * 执行一个BaseTask: 执行前调用prepareTask, 后台调用doTask,
 * 完成后调用success, 出现POAException时调用fail(异常信息)。
 */
public class BaseExcutor extends AsyncTask<Void, Void, Void> {

	private BaseTask task;
	/** doTask抛出的异常, 成功时为null */
	private POAException exception;

	public BaseExcutor(BaseTask task) {
		this.task = task;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		task.prepareTask();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			task.doTask();
		} catch (POAException e) {
			e.printStackTrace();
			exception = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (exception == null) {
			task.success();
		} else {
			task.fail(exception.getMessage());
		}
	}
}
