package com.jh.c6.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jh.c6.common.exception.POAException;

/**
 * JSON与实体互转(Gson, JSON键名即字段名)。
 * 空文本或无法解析的文本抛出POAException(24)。
 */
public class JSONUtil {

	private static Gson gson;

	private static synchronized Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * 实体转为JSON文本, 无法转换时抛出POAException(24)
	 */
	public static String format(Object obj) throws POAException {
		try {
			return getGson().toJson(obj);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new POAException(24);
		}
	}

	/**
	 * 服务器返回的JSON文本转为实体
	 */
	public static <T> T parse(String json, Class<T> clazz) throws POAException {
		return fromJson(getGson(), json, clazz);
	}

	/**
	 * 本地数据库中保存的JSON文本转为实体
	 */
	public static <T> T parseForDB(String json, Class<T> clazz) throws POAException {
		return fromJson(getGson(), json, clazz);
	}

	/**
	 * 用新的Gson实例转换(不使用共享实例)
	 */
	public static <T> T parseNew(String json, Class<T> clazz) throws POAException {
		return fromJson(new Gson(), json, clazz);
	}

	/**
	 * 释放共享的Gson实例(退出登录时调用)
	 */
	public static synchronized void close() {
		gson = null;
	}

	private static <T> T fromJson(Gson g, String json, Class<T> clazz) throws POAException {
		if (json == null || json.trim().length() == 0) {
			throw new POAException(24);
		}
		try {
			T result = g.fromJson(json, clazz);
			if (result == null) {
				throw new POAException(24);
			}
			return result;
		} catch (JsonParseException e) {
			e.printStackTrace();
			throw new POAException(24);
		}
	}
}
