package com.jh.c6.common.application;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理: init后成为默认的未捕获异常处理者, 把崩溃的线程和堆栈写入应用files目录下的
 * crash.log, 再交给原来的处理者(系统默认处理者会结束进程)。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 安装为默认的未捕获异常处理者(重复调用只安装一次)
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		saveCrashInfo(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		if (context == null) {
			return;
		}
		PrintWriter writer = null;
		try {
			File file = new File(context.getFilesDir(), "crash.log");
			writer = new PrintWriter(new FileWriter(file, true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.format(new Date()) + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.println();
		} catch (IOException e) {
			Log.e(TAG, "save crash info failed", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
