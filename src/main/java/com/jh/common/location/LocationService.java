/*
 * Tracks the device location through the Baidu map SDK, turns each fix into an address for a
 * caller's listener, and stores it from time to time for behaviour collection. registerListener
 * builds a fresh LocationInfo and address list, restarts BMapManager and subscribes
 * MyLocationListener. Each fix writes time, accuracy and speed into info and starts a reverse
 * geocode. MyMKSearchListener then adds the coordinates, address, city and province to info. The
 * listener is told on every geocoded fix, while saving is limited by collectInteval.
 */
package com.jh.common.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BehaviourLocationDTO;
import com.jh.common.collect.CollectConfig;
import com.jh.common.collect.CollectUtil;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.login.ILoginService;

import java.util.ArrayList;
import java.util.List;

public class LocationService
{
	/**
	 * Created eagerly, so getInstance always returns this one object, and every caller shares the
	 * state below.
	 */
	private static LocationService locationService = new LocationService();
	private BMapManager mapManager;
	private float latitude;
	private float longitude;
	private LocationInfo info = null;
	private ProviderEnum provider;
	private List<String> address;
	private MyLocationListener locationListener;
	private JHLocationListener listener;
	private Context context;
	/**
	 * -1 means nothing has been saved yet, so the first geocoded fix is always stored.
	 */
	private long lastSaveTime = -1;
	/**
	 * Stays -1 until the first registerListener reads the hourly frequency; later registrations
	 * keep that first value.
	 */
	private int locationHourTimes = -1;
	/**
	 * Milliseconds between saves: with 4 locations per hour, 3600000 / 4 = 900000 ms, which is 15
	 * minutes.
	 */
	private int collectInteval = 0;

	public float getLatitude()
	{
		return latitude;
	}

	public void setLatitude(float latitude)
	{
		this.latitude = latitude;
	}

	public float getLongitude()
	{
		return longitude;
	}

	public void setLongitude(float longitude)
	{
		this.longitude = longitude;
	}

	public static LocationService getInstance()
	{
		return locationService;
	}

	private LocationService()
	{
	}

	class MyLocationListener implements LocationListener
	{

		@Override
		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				// GeoPoint takes integer microdegrees, so 39.9 becomes 39900000, and the cast
				// drops anything past six decimals.
				int jindu = (int) (location.getLatitude() * 1E6);
				int weidu = (int) (location.getLongitude() * 1E6);
				info.setTime(CollectUtil.getCurDate());
				info.setRange(location.getAccuracy() + "");
				info.setVelocity(location.getSpeed() + "");


				// A new search is made for each fix and bound to the current mapManager; the
				// address arrives later in onGetAddrResult, which completes info.
				MKSearch search = new MKSearch();
				search.init(mapManager, new MyMKSearchListener());

				search.reverseGeocode(new GeoPoint(jindu, weidu));
			}
		}

	}

	class MyMKSearchListener implements MKSearchListener
	{
		@Override
		public void onGetAddrResult(MKAddrInfo addrInfo, int error)
		{

			if (addrInfo == null)
			{
				Log.w("LocationService", "没有获取到位置");
			}
			else
			{
				GeoPoint point = addrInfo.geoPt;
				String city = addrInfo.addressComponents.city;
				String province = addrInfo.addressComponents.province;
				int currentPointLat = point.getLatitudeE6();
				int currentPointLong = point.getLongitudeE6();
				info.setLatitude(currentPointLat / 1E6);
				info.setLongitude(currentPointLong / 1E6);
				setLatitude((float) (currentPointLat / 1E6));
				setLongitude((float) (currentPointLong / 1E6));
				// Strings are only appended, so the list grows by one address per geocoded fix
				// until registerListener replaces it.
				address.add(addrInfo.strAddr);
				info.setAddresses(address);
				info.setProvider(getProviderType(provider));
				info.setCity(city);
				info.setProvince(province);
				if (lastSaveTime == -1)
				{
					lastSaveTime = System.currentTimeMillis();
					SaveLocationData(info);
				}
				else
				{

					// Saves only when more than collectInteval ms have passed since the last save;
					// with 900000 ms, a fix 10 minutes after a save still reaches the listener but
					// is not stored.
					if (System.currentTimeMillis() - lastSaveTime > collectInteval)
					{
						lastSaveTime = System.currentTimeMillis();
						SaveLocationData(info);
					}
				}

				if (listener != null)
					listener.onLocationChanged(info);
				Log.e("locationlistener", "add location");
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1)
		{

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1)
		{

		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2)
		{

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1)
		{

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1)
		{

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1)
		{

		}

	}

	public void registerListener(Context context, ProviderEnum type, final int milisecond,
			final int distance, JHLocationListener loc)
	{

		if (locationHourTimes == -1)
		{
			locationHourTimes = CollectConfig.getLocationHourFrequence();
			collectInteval = 60 * 60 * 1000 / locationHourTimes;
		}
		info = new LocationInfo();
		this.context = context;
		this.provider = type;
		listener = loc;
		address = new ArrayList<String>();
		// Any previous manager is stopped and destroyed before a new one is made, so repeated
		// registration leaves one subscription; the loc argument is not used there.
		unregisterListener(loc);
		mapManager = new BMapManager(context);
		mapManager.init("YOUR_BAIDU_MAP_KEY", new MyMKGeneralListener());
		mapManager.getLocationManager().setNotifyInternal(120, 60);
		locationListener = new MyLocationListener();
		mapManager.getLocationManager().requestLocationUpdates(locationListener);
		mapManager.start();
	}

	public void unregisterListener(JHLocationListener loc)
	{
		if (mapManager != null)
		{
			mapManager.getLocationManager().removeUpdates(locationListener);
			mapManager.stop();
			mapManager.destroy();
			mapManager = null;
		}
	}

	public void SaveLocationData(LocationInfo info)
	{
		// The cached coordinates are updated on every save, whether or not collection is enabled.
		locationService.setLatitude(Double.valueOf(info.getLatitude()).floatValue());
		locationService.setLongitude(Double.valueOf(info.getLongitude()).floatValue());
		// Nothing is written to the collection database while user data collection is off.
		if (CollectConfig.isUserDataCollectionEnabled())
		{
			BehaviourLocationDTO locationInfo = new BehaviourLocationDTO();
			
			locationInfo.setLatitude(info.getLatitude() + "");
			locationInfo.setLongitude(info.getLongitude() + "");
			locationInfo.setLocalTime(info.getTime());
			locationInfo.setProvider(info.getProvider() + "");
			locationInfo.setRange(info.getRange());
			locationInfo.setSessionId(ContextDTO.getCurrentSessionId());
			locationInfo.setUserId(ContextDTO.getCurrentUserId());
			locationInfo.setVelocity(info.getVelocity());
			locationInfo.setAppId(AppSystem.getInstance().getAppId());
			locationInfo.setAccountId(ILoginService.getIntance().getAccount());
			DBCollectOperation collocationInfo = DBCollectOperation.getInstance(context);
			collocationInfo.saveLocationInfo(locationInfo);
		}
	}

	class MyMKGeneralListener implements MKGeneralListener
	{

		@Override
		public void onGetNetworkState(int arg0)
		{

		}

		@Override
		public void onGetPermissionState(int arg0)
		{

		}

	}

	/**
	 * Maps the chosen provider to the code stored with each record: GPS gives 0, BATTER 1, NETWROK
	 * 2, AGPS 3, and anything else 0.
	 */
	private int getProviderType(ProviderEnum type)
	{
		int value = 0;

		switch (type)
		{
			case GPS:
				value = 0;
				break;
			case AGPS:
				value = 3;
				break;
			case NETWROK:
				value = 2;
				break;
			case BATTER:
				value = 1;
				break;
			default:
				break;
		}
		return value;
	}

	/**
	 * Returns the live list rather than a copy, so callers see later additions; it is null before
	 * the first registration.
	 */
	public List<String> getAddress()
	{
		return address;
	}

}
