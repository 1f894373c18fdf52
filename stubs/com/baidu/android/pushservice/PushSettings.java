/*
 * Stand-in for the Baidu push SDK class com.baidu.android.pushservice.PushSettings:
 * only the debug-log switch, which PushManager reads.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

	static volatile boolean debugMode;

	public static void enableDebugMode(Context context, boolean debug) {
		debugMode = debug;
	}
}
