package com.jh.common.app.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class Md5Util {

	/**
	 * 文本(UTF-8)的MD5，小写十六进制；文本为null时按""计算
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
