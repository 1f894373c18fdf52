package com.jh.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	private static LogUtil instance = new LogUtil();

	private LogUtil() {
	}

	public static LogUtil getInstance(Context context) {
		return instance;
	}

	public void error(String tag, String message) {
		Log.e(tag, message);
	}
}
