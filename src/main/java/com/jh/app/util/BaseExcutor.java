package com.jh.app.util;

import android.os.AsyncTask;

import com.jh.exception.JHException;

/**
 * 执行一个BaseTask：执行前prepareTask，后台doTask，完成后success；doTask抛出JHException时fail(异常信息)，
 * 任务被取消时cancel
 */
public class BaseExcutor extends AsyncTask<Void, Void, Void> {

	private BaseTask task;
	/** doTask抛出的异常，成功时为null */
	private JHException exception;

	public BaseExcutor(BaseTask task) {
		this.task = task;
	}

	@Override
	protected void onPreExecute() {
		task.prepareTask();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			task.doTask();
		} catch (JHException e) {
			e.printStackTrace();
			exception = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (exception == null) {
			task.success();
		} else {
			task.fail(exception.getMessage());
		}
	}

	@Override
	protected void onCancelled() {
		task.cancel();
	}
}
