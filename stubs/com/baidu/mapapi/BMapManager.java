/*
 * Stand-in for the Baidu map SDK (old API) class com.baidu.mapapi.BMapManager:
 * holds the key given to init and a MKLocationManager that start/stop switch on and off.
 * There is no key server: init accepts any non-empty key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;

	private final MKLocationManager locationManager;

	private String key;

	public BMapManager(Context context) {
		this.context = context == null ? null : context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		this.locationManager = new MKLocationManager(this.context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (key == null || key.length() == 0) {
			return false;
		}
		this.key = key;
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		if (key == null) {
			return false;
		}
		locationManager.start();
		return true;
	}

	public boolean stop() {
		locationManager.stop();
		return true;
	}

	Context getContext() {
		return context;
	}
}
