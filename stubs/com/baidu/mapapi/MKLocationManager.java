/*
 * Stand-in for the Baidu map SDK (old API) class com.baidu.mapapi.MKLocationManager:
 * hands the fixes of android's own LocationManager (network and GPS providers) to the
 * registered LocationListeners while its BMapManager is started.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MKLocationManager {

	private final Context context;

	private final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();

	/** 通知间隔（秒） */
	private int minSeconds = 60;

	private android.location.LocationListener systemListener;

	MKLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * @param maxSeconds 最长通知间隔（秒）
	 * @param minSeconds 最短通知间隔（秒）
	 */
	public boolean setNotifyInternal(int maxSeconds, int minSeconds) {
		if (minSeconds <= 0 || maxSeconds < minSeconds) {
			return false;
		}
		this.minSeconds = minSeconds;
		return true;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	void start() {
		if (systemListener != null || context == null) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		systemListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				for (LocationListener l : listeners) {
					l.onLocationChanged(location);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String p : providers) {
			try {
				if (lm.getAllProviders().contains(p)) {
					lm.requestLocationUpdates(p, minSeconds * 1000L, 0f, systemListener,
							Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				// 没有定位权限
			} catch (IllegalArgumentException e) {
				// 没有该定位方式
			}
		}
	}

	void stop() {
		if (systemListener == null) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			try {
				lm.removeUpdates(systemListener);
			} catch (SecurityException e) {
			}
		}
		systemListener = null;
	}
}
