package com.jh.c6.common.util;

import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音(用于通讯录排序、检索)。
 * Android 10及以上用系统ICU的Han-Latin转换得到全拼; 更早的系统按GB2312编码区间只能得到声母首字母,
 * 此时全拼以首字母代替。非汉字原样保留。
 */
public class PinYin {

	private static Object transliterator;

	/** GB2312一级汉字各拼音首字母的起始编码(最后一个为一级汉字的结束编码) */
	private static final int[] GB_CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA,
			0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6,
			0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] GB_LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g',
			'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * 全拼和首字母, 如"张三"得到{"zhangsan", "zs"}
	 */
	public static String[] getPinYinWithTitle(String str) {
		return new String[] { getFullSpell(str), getFirst(str) };
	}

	/**
	 * 全拼(小写, 无声调无空格), 如"张三"得到"zhangsan"
	 */
	public static String getFullSpell(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (isChinese(c)) {
				String spell = spell(c);
				sb.append(spell != null ? spell : String.valueOf(firstLetter(c)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 每个汉字的首字母(小写), 如"张三"得到"zs"
	 */
	public static String getFirst(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (isChinese(c)) {
				String spell = spell(c);
				if (spell != null && spell.length() > 0) {
					sb.append(spell.charAt(0));
				} else {
					sb.append(firstLetter(c));
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 释放转换器(内存不足时调用, 下次使用时重新创建)
	 */
	public static synchronized void close() {
		transliterator = null;
	}

	private static boolean isChinese(char c) {
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	/** 单个汉字的全拼, 系统不支持时为null */
	private static synchronized String spell(char c) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return null;
		}
		if (transliterator == null) {
			transliterator = android.icu.text.Transliterator
					.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		String s = ((android.icu.text.Transliterator) transliterator).transliterate(String
				.valueOf(c));
		s = s.replace(" ", "");
		return s.length() == 0 || isChinese(s.charAt(0)) ? null : s;
	}

	/** 按GB2312编码区间取首字母, 取不到时为'#' */
	private static char firstLetter(char c) {
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return '#';
		}
		if (bytes.length < 2) {
			return '#';
		}
		int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
		if (code < GB_CODES[0] || code >= GB_CODES[GB_CODES.length - 1]) {
			return '#';
		}
		for (int i = GB_LETTERS.length - 1; i >= 0; i--) {
			if (code >= GB_CODES[i]) {
				return GB_LETTERS[i];
			}
		}
		return '#';
	}
}
