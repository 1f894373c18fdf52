package com.jh.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示：可在任意线程调用，提示在主线程显示
 */
public class BaseToastV {

	private final Context context;

	private BaseToastV(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static BaseToastV getInstance(Context context) {
		return new BaseToastV(context);
	}

	public void showToastLong(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
