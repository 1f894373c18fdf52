package com.jh.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 生成短时提示Toast
 */
public class BaseToast {

	public static Toast getInstance(Context context, int resId) {
		return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
	}

	public static Toast getInstance(Context context, String message) {
		return Toast.makeText(context, message, Toast.LENGTH_SHORT);
	}
}
