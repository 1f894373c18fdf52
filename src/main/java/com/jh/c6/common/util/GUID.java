/*
 * Returns a random version-4 UUID as a 36-character hyphenated string.
 */
package com.jh.c6.common.util;

import java.util.UUID;

public class GUID {

	/**
	 * 生成随机GUID字符串
	 * @return
	 */
	public static String getGUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
}
