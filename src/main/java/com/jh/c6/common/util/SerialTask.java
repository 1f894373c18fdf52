package com.jh.c6.common.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 串行任务执行者: 用一个后台线程按提交顺序逐个执行Runnable
 */
public class SerialTask {

	private HandlerThread thread;
	private Handler handler;

	public SerialTask(String name) {
		thread = new HandlerThread(name);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/**
	 * 提交任务, 排在已提交的任务之后执行
	 */
	public void sendMessage(Runnable task) {
		handler.post(task);
	}

	/**
	 * 取消未执行的任务并结束线程
	 */
	public void cancle() {
		handler.removeCallbacksAndMessages(null);
		thread.quit();
	}
}
