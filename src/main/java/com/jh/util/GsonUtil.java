package com.jh.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON与对象互转（Gson，按字段名映射）
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * 对象转JSON
	 */
	public static String format(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * JSON转对象，空文本返回null；格式错误时抛出JsonSyntaxException
	 */
	public static <T> T parseMessage(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		return gson.fromJson(json, clazz);
	}

	/**
	 * JSON数组转列表，空文本返回空列表；格式错误时抛出JsonSyntaxException
	 */
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return new ArrayList<T>();
		}
		List<T> list = gson.fromJson(json,
				TypeToken.getParameterized(List.class, clazz).getType());
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * JSON数组转列表（元素类型由TypeToken给出），空文本返回空列表；格式错误时抛出JsonSyntaxException
	 */
	public static <T> List<T> parseList(String json, TypeToken<List<T>> typeToken) {
		if (json == null || json.trim().length() == 0) {
			return new ArrayList<T>();
		}
		List<T> list = gson.fromJson(json, typeToken.getType());
		return list == null ? new ArrayList<T>() : list;
	}
}
