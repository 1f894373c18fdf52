package com.jh.common.collect;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

import java.util.UUID;

/**
 * 数据采集配置
 */
public class CollectConfig {

	private static final String NAME = "collect_config";

	/**
	 * 本机应用实例的ID：第一次取时生成并保存，应用上下文未设置时为null
	 */
	public static synchronized String getInstanceId() {
		Context context = AppSystem.getInstance().getContext();
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String id = sp.getString("instanceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("instanceId", id).commit();
		}
		return id;
	}
}
