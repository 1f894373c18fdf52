/*
 * Shows on a Baidu map where a visit was checked in and where it was checked out. onCreate
 * initialises the SDK, gets the map and calls init(). init() reads both coordinates and their
 * descriptions from the intent, builds a list of spots and passes it to initOverlay, which draws
 * an info-window bubble for each spot. startTrackMapActivity is the matching launcher and writes
 * the same extra keys. Both the back key and the back button go through back(), which may return
 * to SiteNewManageActivity on the saved tab.
 */
package com.jh.c6.sitemanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.sitemanage.entity.BaiduMapSpotInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡和离店地理位置
 * 
 */
public class TrackMapActivity extends BaseActivity {
	// 打卡和离店详情
	private double sLongitude;
	private double sLatitude;
	private String sGpsInfo;

	private double eLongitude;
	private double eLatitude;
	private String eGpsInfo;
	private String fromType;

	private Button backButton;

	private int tabIndex;
	// 地图相关的组件
	private MapView mMapView;
	private BaiduMap map;
	// 气泡内容组件
	private static TextView contentView;
	// 气泡组件
	private InfoWindow infoWindow;
	private LayoutInflater inflater;

	/**
	 * Static, so one marker view is shared by every instance. Each new instance inflates it, and it
	 * is cleared in onDestroy.
	 */
	private static View markerView;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialised before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.trackmaplayout);
		backButton = (Button) findViewById(R.id.trackmap_back);
		mMapView = (MapView) findViewById(R.id.trackmap_bmapView);
		map = mMapView.getMap();
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		init();

	}

	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		// Without extras every coordinate stays 0.0, so no spot passes the checks below and
		// nothing is drawn.
		if (null != bundle) {
			sLongitude = bundle.getDouble("sLongitude");
			sLatitude = bundle.getDouble("sLatitude");
			sGpsInfo = bundle.getString("sGpsInfo");

			eLongitude = bundle.getDouble("eLongitude");
			eLatitude = bundle.getDouble("eLatitude");
			eGpsInfo = bundle.getString("eGpsInfo");
			tabIndex = bundle.getInt("tabIndex");
			fromType = bundle.getString("fromType");
		}
		if (null == inflater) {
			inflater = LayoutInflater.from(getApplicationContext());
		}
		if (null == markerView || null == imageView) {
			markerView = inflater.inflate(R.layout.overlayitemmarker, null);
			imageView = (ImageView) markerView
					.findViewById(R.id.overlaymarker_image);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			// contentView is static like markerView. It is rebound to the newly inflated view and
			// starts with empty text.
			contentView = (TextView) markerView
					.findViewById(R.id.overlaymarker_content);
			imageView.setBackgroundResource(R.drawable.trackmapicon_start);
			contentView.setText("");
		}

		List<BaiduMapSpotInfo> baiduMapSpotInfos = new ArrayList<BaiduMapSpotInfo>();
		// Coordinates at or below 0.01 count as missing. For example, with sLongitude 0.0 no start
		// spot is added, so the list can end up with zero, one or two entries.
		if (sLongitude > 0.01 && sLatitude > 0.01) {
			BaiduMapSpotInfo startInfo = new BaiduMapSpotInfo();
			startInfo.setDefaultId(R.drawable.trackmapicon_start);
			startInfo.setDescription(sGpsInfo);
			startInfo.setHeadPhoto(null);
			startInfo.setLatitude(sLatitude);
			startInfo.setLongitude(sLongitude);
			baiduMapSpotInfos.add(startInfo);
		}
		if (eLatitude > 0.01 && eLongitude > 0.01) {
			BaiduMapSpotInfo endInfo = new BaiduMapSpotInfo();
			endInfo.setDefaultId(R.drawable.trackmapicon_end);
			endInfo.setDescription(eGpsInfo);
			endInfo.setHeadPhoto(null);
			endInfo.setLatitude(eLatitude);
			endInfo.setLongitude(eLongitude);
			baiduMapSpotInfos.add(endInfo);
		}
		initOverlay(baiduMapSpotInfos);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

	}

	/**
	 * 初始化覆盖物的位置
	 * 
	 * @param spotInfos
	 */
	public void initOverlay(List<BaiduMapSpotInfo> spotInfos) {
		if (null != spotInfos && spotInfos.size() > 0) {
			// Every spot shares the single markerView, so each pass changes its icon and wraps it
			// in a new InfoWindow. The map is recentred on every pass, so it ends on the last
			// spot, which is the check-out point when both points exist.
			for (BaiduMapSpotInfo info : spotInfos) {
				LatLng point = new LatLng(info.getLatitude(),
						info.getLongitude());

				// 设置图标
				imageView.setBackgroundResource(info.getDefaultId());

				// 自定义View的气泡位置
				infoWindow = new InfoWindow(markerView, point, -47);
				map.showInfoWindow(infoWindow);

				map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
						point, 14));
			}
		}
	}

	/**
	 * Writes the extras under the keys that init() reads. selectSituation travels as tabIndex so
	 * that back() can reopen the same tab.
	 */
	public static void startTrackMapActivity(Context context, double sLon,
			double sLat, String sInfo, double eLon, double eLat, String eInfo,
			int selectSituation, String fromType) {
		Intent intent = new Intent(context, TrackMapActivity.class);
		intent.putExtra("sGpsInfo", sInfo);
		intent.putExtra("sLongitude", sLon);
		intent.putExtra("sLatitude", sLat);
		intent.putExtra("eGpsInfo", eInfo);
		intent.putExtra("eLongitude", eLon);
		intent.putExtra("eLatitude", eLat);
		intent.putExtra("tabIndex", selectSituation);
		intent.putExtra("fromType", fromType);
		context.startActivity(intent);
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed together with the activity, as the Baidu MapView
		// requires.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// A back press calls back() first and then still passes the event on to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回
	 */
	private void back() {
		// Unless the map was opened from search, the manage screen is brought back with
		// FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing instance. It is
		// told it is returning from the track view and which tab to show.
		if (TextUtils.isEmpty(fromType) || !fromType.equals("search")) {
			Intent intent = new Intent(TrackMapActivity.this,
					SiteNewManageActivity.class);
			intent.putExtra("fromType", "track");
			intent.putExtra("tabIndex", tabIndex);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
		// map.clear() removes the overlays, and mMapView is set to null so the destroyed view is
		// not held.
		if (null != mMapView) {
			markerView = null;
			map.clear();
			mMapView = null;
		}

	}
}
