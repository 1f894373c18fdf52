/*
 * Stand-in for the Baidu map SDK (old API) class com.baidu.mapapi.MKSearch:
 * reverseGeocode turns a point into an address with android.location.Geocoder (on a worker
 * thread) and reports it to the listener on the main thread. Without a geocoder the result holds
 * the point and an empty address.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class MKSearch {

	private BMapManager manager;

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null && listener != null;
	}

	/**
	 * @return 0 when the search was started, -1 when init was not done
	 */
	public int reverseGeocode(final GeoPoint point) {
		if (manager == null || listener == null || point == null) {
			return -1;
		}
		final Context context = manager.getContext();
		final MKSearchListener l = listener;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final MKAddrInfo info = new MKAddrInfo();
				info.geoPt = point;
				info.strAddr = "";
				try {
					if (context != null && Geocoder.isPresent()) {
						List<Address> list = new Geocoder(context, Locale.getDefault())
								.getFromLocation(point.getLatitudeE6() / 1E6,
										point.getLongitudeE6() / 1E6, 1);
						if (list != null && !list.isEmpty()) {
							Address a = list.get(0);
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
								if (a.getAddressLine(i) != null) {
									sb.append(a.getAddressLine(i));
								}
							}
							info.strAddr = sb.toString();
							info.addressComponents.province = a.getAdminArea();
							info.addressComponents.city = a.getLocality();
						}
					}
				} catch (Exception e) {
					// 无地址服务：只返回坐标
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						l.onGetAddrResult(info, 0);
					}
				});
			}
		}).start();
		return 0;
	}
}
