/*
 * Stand-in for the Baidu push SDK class com.baidu.android.pushservice.PushManager:
 * there is no Baidu push service here, so startWork only checks and keeps the api key and
 * logs that no push channel is opened; no push message ever arrives through it.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";

	private static String apiKey;

	/**
	 * @param loginType 0: api key
	 * @param key       控制台的 api_key
	 */
	public static void startWork(Context context, int loginType, String key) {
		if (key == null || key.length() == 0) {
			Log.w(TAG, "startWork: no api key, push not started");
			return;
		}
		apiKey = key;
		if (PushSettings.debugMode) {
			Log.d(TAG, "startWork(" + loginType + "): no push service available, key kept");
		}
	}
}
