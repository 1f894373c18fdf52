/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.SDKInitializer:
 * there is no map engine to start, so initialize only remembers that it ran and with which
 * application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
	}
}
