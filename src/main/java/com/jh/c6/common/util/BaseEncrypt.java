package com.jh.c6.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密: SHA-1摘要, 转为大写十六进制文本
 */
public class BaseEncrypt {

	/**
	 * SHA-1摘要
	 */
	public static byte[] encryptSHA(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		sha.update(data);
		return sha.digest();
	}

	/**
	 * 字节转为大写十六进制文本
	 */
	public static String byteTohex(byte[] b) {
		StringBuilder hs = new StringBuilder();
		for (int n = 0; n < b.length; n++) {
			String stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1) {
				hs.append('0');
			}
			hs.append(stmp);
		}
		return hs.toString().toUpperCase();
	}
}
