package com.jh.c6.sitemanage.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.Configure;
import com.jh.c6.sitemanage.activity.SiteNewManageActivity;
import com.jh.c6.sitemanage.activity.SiteNewWriteNoteActivity;
import com.jh.c6.sitemanage.activity.SiteWriteNoteActivity;
import com.jh.c6.sitemanage.adapter.SiteUploadTime;
import com.jh.c6.sitemanage.entity.MyGpsInfo;
import com.jh.c6.sitemanage.webservices.SiteNewService;
import com.jh.c6.sitemanage.webservices.SiteService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 定位服务: each start asks for one position fix (GPS or network, whichever answers first, at
 * most TIMEOUT ms), turns it into an address and keeps the result in lastGpsInfo. The extra
 * "getGpsType" says who waits for it: 100 the sign-in screens (SiteWriteNoteActivity,
 * SiteNewWriteNoteActivity), 105 the nearby-workmates tab (SiteNewManageActivity). Those
 * screens read the fix from their static myGpsInfo when their broadcast (their static gpsInfo
 * action) arrives, so the service stores it there first. A failed fix has isSuccess false and
 * coordinates {0, 0}. The service stops itself once the fix is delivered.
 * Started without a type (ControlLocationService: login, boot) it is the reporting service: it
 * asks the server for the upload times (getSiteUpTiem), keeps them in Configure, and while the
 * time of day is within them reports the position (UpdateJingWei) every cycle; it keeps running.
 */
public class MyLocationService extends Service {

	/**
	 * 最近一次定位结果 (null before the first one): gps is {longitude, latitude}.
	 */
	public static MyGpsInfo lastGpsInfo;

	public static final int TYPE_WRITE_NOTE = 100;
	public static final int TYPE_WORK_MATE = 105;
	public static final int TYPE_REPORT = 0;

	private static final long TIMEOUT = 30 * 1000;

	private LocationManager locationManager;
	private Handler handler;
	private boolean locating = false;
	private final Set<Integer> waitingTypes = new LinkedHashSet<Integer>();
	private boolean reporting = false;

	/** Asks for the upload times once, then reports at each cycle. */
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					try {
						SiteUploadTime upTime = new SiteService().getSiteUpTiem(Configure.getSIGN());
						if (upTime.getSuccess() == 1 && !TextUtils.isEmpty(upTime.getUpCycle())) {
							Configure.setUpdateGPSAutoPf(MyLocationService.this, true);
							Configure.setUpdateGPSCyclePf(MyLocationService.this, upTime.getUpCycle());
							Configure.setUpdateGPSSTimePf(MyLocationService.this, upTime.getStartTime());
							Configure.setUpdateGPSETimePf(MyLocationService.this, upTime.getEndTime());
						}
					} catch (POAException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							String cycle = Configure.getUpdateGPSCyclePf(MyLocationService.this);
							if (cycle == null) {
								return;
							}
							String now = new SimpleDateFormat("HH:mm").format(new Date());
							String start = Configure.getUpdateGPSSTimePf(MyLocationService.this);
							String end = Configure.getUpdateGPSETimePf(MyLocationService.this);
							if ((start == null || now.compareTo(start) >= 0) && (end == null || now.compareTo(end) <= 0)) {
								waitingTypes.add(TYPE_REPORT);
								if (!locating) {
									startLocate();
								}
							}
							handler.postDelayed(report, Long.parseLong(cycle.trim()) * 60 * 1000);
						}
					});
				}
			}.start();
		}
	};

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			stopLocate();
			resolve(location);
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

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			stopLocate();
			resolve(lastKnownLocation());
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int type = intent == null ? TYPE_REPORT : intent.getIntExtra("getGpsType", TYPE_REPORT);
		if (type == TYPE_REPORT) {
			if (!reporting) {
				reporting = true;
				handler.post(report);
			}
			return START_STICKY;
		}
		waitingTypes.add(type);
		if (!locating) {
			startLocate();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(report);
		stopLocate();
		super.onDestroy();
	}

	private void startLocate() {
		locating = true;
		List<String> providers = new ArrayList<String>();
		if (locationManager != null) {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER,
					LocationManager.NETWORK_PROVIDER }) {
				try {
					if (locationManager.isProviderEnabled(provider)) {
						providers.add(provider);
					}
				} catch (IllegalArgumentException e) {
					// provider not on this device
				}
			}
		}
		int requested = 0;
		for (String provider : providers) {
			try {
				locationManager.requestLocationUpdates(provider, 0, 0, listener,
						Looper.getMainLooper());
				requested++;
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (requested == 0) {
			stopLocate();
			resolve(lastKnownLocation());
		} else {
			handler.postDelayed(timeout, TIMEOUT);
		}
	}

	private void stopLocate() {
		locating = false;
		if (handler != null) {
			handler.removeCallbacks(timeout);
		}
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	private Location lastKnownLocation() {
		if (locationManager == null) {
			return null;
		}
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// provider not on this device
			}
		}
		return best;
	}

	/**
	 * Builds the result (the address lookup may block, so it runs off the main thread) and
	 * delivers it on the main thread.
	 */
	private void resolve(final Location location) {
		new Thread() {
			@Override
			public void run() {
				final MyGpsInfo info = toGpsInfo(location);
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(info);
					}
				});
			}
		}.start();
	}

	private MyGpsInfo toGpsInfo(Location location) {
		MyGpsInfo info = new MyGpsInfo();
		if (location == null) {
			info.setSuccess(false);
			info.setErrorMsg("定位失败");
			info.setGps(new double[] { 0, 0 });
			return info;
		}
		info.setSuccess(true);
		info.setGps(new double[] { location.getLongitude(), location.getLatitude() });
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					StringBuilder full = new StringBuilder();
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						if (address.getAddressLine(i) != null) {
							full.append(address.getAddressLine(i));
						}
					}
					info.setGpsAddress(full.toString());
					String simple = address.getThoroughfare();
					if (TextUtils.isEmpty(simple)) {
						simple = address.getLocality();
					}
					info.setSmapleAddress(TextUtils.isEmpty(simple) ? full.toString() : simple);
				}
			} catch (Exception e) {
				info.setErrorMsg(e.getMessage());
			}
		}
		return info;
	}

	private void deliver(MyGpsInfo info) {
		lastGpsInfo = info;
		Set<String> actions = new LinkedHashSet<String>();
		for (Integer type : waitingTypes) {
			if (type == TYPE_WRITE_NOTE) {
				SiteWriteNoteActivity.myGpsInfo = info;
				SiteNewWriteNoteActivity.myGpsInfo = info;
				if (SiteWriteNoteActivity.gpsInfo != null) {
					actions.add(SiteWriteNoteActivity.gpsInfo);
				}
				if (SiteNewWriteNoteActivity.gpsInfo != null) {
					actions.add(SiteNewWriteNoteActivity.gpsInfo);
				}
			} else if (type == TYPE_WORK_MATE) {
				SiteNewManageActivity.myGpsInfo = info;
				if (SiteNewManageActivity.gpsInfo != null) {
					actions.add(SiteNewManageActivity.gpsInfo);
				}
			}
		}
		if (waitingTypes.contains(TYPE_REPORT) && info.isSuccess()) {
			upload(info);
		}
		waitingTypes.clear();
		for (String action : actions) {
			sendBroadcast(new Intent(action));
		}
		if (!reporting) {
			stopSelf();
		}
	}

	/** 上传坐标 (in the background); the time of the last report is kept in Configure. */
	private void upload(final MyGpsInfo info) {
		new Thread() {
			@Override
			public void run() {
				try {
					MessagesInfo result = new SiteNewService().UpdateJingWei(info.getGps(),
							info.getGpsAddress() == null ? "" : info.getGpsAddress(), Configure.getSIGN());
					if (result.getSuccess() == 1) {
						Configure.setGPSTacticsPreTimePf(MyLocationService.this, Configure.DateParse(System.currentTimeMillis()));
					}
				} catch (POAException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
