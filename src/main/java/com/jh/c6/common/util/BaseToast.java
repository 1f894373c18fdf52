package com.jh.c6.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 生成短时提示Toast
 */
public class BaseToast {

	public static Toast getInstance(Context context, String message) {
		return Toast.makeText(context, message, Toast.LENGTH_SHORT);
	}
}
