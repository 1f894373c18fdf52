package com.jh.c6.common.util;

import android.util.Base64;

/**
 * BASE64编码/解码(不换行)
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
