package com.jh.app.util;

import android.os.AsyncTask;

import com.jh.exception.JHException;

import java.util.concurrent.Executor;

/**
 * 执行一个BaseTask：主线程调用prepareTask，后台调用doTask，
 * 完成后在主线程调用success，doTask抛出JHException时调用fail(异常信息)，任务被取消时调用cancel。
 */
public class BaseExcutor {

	private BaseTask task;

	public BaseExcutor(BaseTask task) {
		this.task = task;
	}

	public void execute(Void... params) {
		newAsyncTask().execute(params);
	}

	public void executeOnExecutor(Executor executor) {
		newAsyncTask().executeOnExecutor(executor);
	}

	private AsyncTask<Void, Void, JHException> newAsyncTask() {
		return new AsyncTask<Void, Void, JHException>() {
			@Override
			protected void onPreExecute() {
				task.prepareTask();
			}

			@Override
			protected JHException doInBackground(Void... params) {
				try {
					if (!task.isCancel()) {
						task.doTask();
					}
					return null;
				} catch (JHException e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			protected void onPostExecute(JHException exception) {
				if (task.isCancel()) {
					task.cancel();
				} else if (exception == null) {
					task.success();
				} else {
					task.fail(exception.getMessage());
				}
			}

			@Override
			protected void onCancelled() {
				task.cancel();
			}
		};
	}
}
