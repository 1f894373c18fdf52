package com.jh.c6.sitemanage.services;

import android.util.Log;

/**
 * 未捕获异常记录: getInstance installs (once) a default uncaught-exception handler that logs the
 * crashing thread and stack trace, then hands the exception on to the handler that was in place
 * before (e.g. the CrashHandler the application set up), so that one still runs.
 */
public class CustomException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CustomException";
	private static CustomException instance;
	private Thread.UncaughtExceptionHandler previousHandler;

	private CustomException() {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized CustomException getInstance() {
		if (instance == null) {
			instance = new CustomException();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
