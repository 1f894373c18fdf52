package com.jh.app.util;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 框架的Activity基类：页面初始化、装载框与提示（由子类实现），以及在后台执行任务
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 初始化页面
	 */
	public abstract void init();

	/**
	 * 显示装载
	 */
	public abstract void showLoading(String title, String message);

	/**
	 * 隐藏装载
	 */
	public abstract void hideLoading();

	/**
	 * 提示消息
	 */
	public abstract void showToast(String message);

	/**
	 * 在后台线程池中执行任务
	 */
	public void excuteTask(BaseTask task) {
		new BaseExcutor(task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
