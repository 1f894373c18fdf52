/*
 * Shows a Baidu map centered on a position passed in by startLoactionMapActivity. At that position
 * it adds one marker, rendered from an inflated view holding the head photo and GPS text. When a
 * city list is passed, the title-bar button shows the first city with its site count and opens a
 * dropdown of cities. Choosing a city dismisses the dropdown, relabels the button and runs
 * getSitesByCity in the background. That call refills siteInfos and then calls initMap, which
 * turns siteInfos into BaiduMapSpotInfo entries. The back button or back key returns to
 * SiteNewManageActivity with the tab index and city list. The MapView lifecycle calls are
 * forwarded from the activity's own lifecycle methods.
 */
package com.jh.c6.sitemanage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.sitemanage.adapter.LocationPopAdapter;
import com.jh.c6.sitemanage.adapter.SiteCityInfo;
import com.jh.c6.sitemanage.entity.BaiduMapSpotInfo;
import com.jh.c6.sitemanage.entity.CurSiteInfo;
import com.jh.c6.sitemanage.entity.CurSiteNotes;
import com.jh.c6.sitemanage.entity.MyCitys;
import com.jh.c6.sitemanage.view.MyOverLayImageView;
import com.jh.c6.sitemanage.webservices.SiteNewService;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通地图界面
 */
public class LocationMapActivity extends BaseActivity {
	private MapView mMapView;
	private BaiduMap map;
	private MyOverLayImageView imageView ;
	private TextView contentView;
	private Context mContext;
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private LayoutInflater inflater;
	private List<SiteCityInfo> mCityInfos;
	private LocationPopAdapter popAdapter;
	private PopupWindow cityPop;
	private SiteNewService service;
	private List<CurSiteInfo> siteInfos;
	private int tabIndex;
	private double longitude ;
	private double latitude ;
	private String gpsInfo;
	private String headPhoto;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationmaplayout);
		mContext = LocationMapActivity.this;
		inflater = LayoutInflater.from(mContext);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.locationmap_bmapView);
		map = mMapView.getMap();
		// The map starts at zoom 14. init re-centers at the same zoom when it has valid
		// coordinates.
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		init();
	}

	@Override
	public void init() {
		// Every extra is optional. Without a bundle, tabIndex stays 0, the coordinates stay 0.0
		// and the strings stay null. cityInfos must be stored as a MyCitys, as
		// startLoactionMapActivity does.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			MyCitys cityInfo =(MyCitys) bundle.get("cityInfos");
			if(cityInfo!=null){
				mCityInfos = cityInfo.getInfos();
			}
			tabIndex = bundle.getInt("tabIndex");
			longitude = bundle.getDouble("longitude");
			latitude = bundle.getDouble("latitude");
			gpsInfo = bundle.getString("gpsInfo");
			headPhoto = bundle.getString("headPhoto");
		}
		titleTextView.setText("地图");
		// The button label is city name plus site count, for example 北京 with 12 sites gives
		// "北京(12)". Without cities, the button is hidden and has no listener.
		if(mCityInfos!=null&&mCityInfos.size()>0){
			saveButton.setText(mCityInfos.get(0).getCityName()+"("+mCityInfos.get(0).getSiteNumber()+")");
			saveButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						createPopWindow();
					}
				});
		}else{
			saveButton.setVisibility(View.GONE);
		}
		
		// inflater is already set in onCreate. This check covers init being reached without it.
		if(inflater==null){
			inflater = LayoutInflater.from(mContext);
		}
		
		// Both values must be above 0.01. Missing extras (0.0) and negative coordinates therefore
		// add no marker and no re-centering.
		if(longitude>0.01&&latitude>0.01){
			if(siteInfos==null){
				siteInfos = new ArrayList<CurSiteInfo>();
			}
			
			// The marker view is inflated, filled with the GPS text and head photo, and then
			// turned into a bitmap icon by fromView.
			View view =inflater.inflate(R.layout.overlayitemmarker,null);
			imageView = (MyOverLayImageView)view.findViewById(R.id.overlaymarker_image);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			contentView = (TextView)view.findViewById(R.id.overlaymarker_content);
			contentView.setText(gpsInfo);
			imageView.setUrl(headPhoto);
			// LatLng takes latitude first, then longitude.
			LatLng ll = new LatLng(latitude, longitude);
			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
			map.addOverlay(new MarkerOptions().position(ll).icon(bd)
									.zIndex(9).draggable(true));
			map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 14));
		}
		backButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
	}

	/**
	 * Writes the extras that init reads back under the same keys. The city list is wrapped in
	 * MyCitys and added only when it is non-empty.
	 */
	public static void startLoactionMapActivity(Context context,List<SiteCityInfo> cityInfos,int tabIndex,double longitude,double latitude,String gpsInfo,String headPhoto){
		Intent intent = new Intent(context, LocationMapActivity.class); 
		if(cityInfos!=null&&cityInfos.size()>0){
			MyCitys cityInfo = new MyCitys();
			cityInfo.setInfos(cityInfos);
			intent.putExtra("cityInfos", cityInfo);
		}
		intent.putExtra("tabIndex", tabIndex);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("gpsInfo", gpsInfo);
		intent.putExtra("headPhoto", headPhoto);
		context.startActivity(intent);
	}
	
	//创建popWindow，显示城市站点个数
	private void createPopWindow(){
		// The popup is built only once. Later taps just show the same instance again below the
		// button.
		if(cityPop!=null){
			cityPop.showAsDropDown(saveButton);
		}else {
			if(mCityInfos!=null&&mCityInfos.size()>0){
				popAdapter = new LocationPopAdapter(mContext,mCityInfos);
				LinearLayout popView = (LinearLayout)inflater.inflate(R.layout.wf_pop_layout, null);
				ListView list = (ListView)popView.findViewById(R.id.wf_pop_listview);
				list.setAdapter(popAdapter);
				cityPop = new PopupWindow(LocationMapActivity.this);
				list.setCacheColorHint(Color.TRANSPARENT);
				popAdapter.notifyDataSetChanged();
				cityPop.setFocusable(true);
				cityPop.setOutsideTouchable(true);
				cityPop.update();
				cityPop.setContentView(popView);
				cityPop.setBackgroundDrawable(new BitmapDrawable());
				DisplayMetrics dm = new DisplayMetrics();
				dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
				// The width is set to densityDpi in pixels, for example 480 on a 480-dpi screen,
				// which is roughly one inch wide.
				cityPop.setWidth(dm.densityDpi);
		        // otherNum estimates extra height for long labels, but only when there are fewer
		        // than 4 cities. Each label's length divided by 12 is summed and then halved. For
		        // example, labels of 14 and 25 characters give 1 + 2 = 3, halved to 1.
		        int otherNum = 0;
		        int count = mCityInfos.size();
				if(count<4){
					for(int i=0;i<count;i++){
						otherNum = otherNum+(mCityInfos.get(i).getCityName()+"("+mCityInfos.get(i).getSiteNumber()+")").length()/12;
					}
					otherNum = otherNum/2;
				}
		        int size = getResources().getDrawable(R.drawable.portal_select_black_bg).getMinimumHeight(); 
		        // size is the minimum height of the row background drawable. With size 60, six
		        // rows cap the height at 60 * 5 + 30 = 330. Three cities with otherNum 1 give 60 *
		        // 4 * 11 / 7 = 377.
		        if (count+otherNum>5){
		        	cityPop.setHeight(size*5+size/2);
		        }else{
		        	cityPop.setHeight(size*(count+otherNum)*11/7);
		        }
				cityPop.update();
				list.setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if(cityPop!=null){
								cityPop.dismiss();
							}
							//查询条件
							if(mCityInfos!=null&&mCityInfos.size()>position){
								getSitesByCity(mCityInfos.get(position).getCityName());
								saveButton.setText(mCityInfos.get(position).getCityName()+"("+mCityInfos.get(position).getSiteNumber()+")");
							}
						}
					});
				cityPop.showAsDropDown(saveButton);
			}
		}
	}
	
	//按照城市查询
	private void getSitesByCity(final String cityName){
		CurSiteNotes notes = null;
		if(notes==null){
			BaseTask workTask = new BaseActivityTask(
					LocationMapActivity.this, "人员坐标信息获取中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// The service is created lazily on the worker thread and reused by later
					// queries.
					if(service==null){
						service = new SiteNewService();
					}
					CurSiteNotes curSiteNotes = service.getCurSiteNotesByCity(Configure.getSIGN(), 500, cityName, null);
					// siteInfos is replaced only when the result has at least one site. A null or
					// empty result keeps the previous city's list.
					if(curSiteNotes!=null){
						if (curSiteNotes.getSiteInfos() != null
								&& curSiteNotes.getSiteInfos().size() > 0) {
							siteInfos = new ArrayList<CurSiteInfo>(curSiteNotes.getSiteInfos());
						}
					}
				}
				
				@Override
				public void success() {
					super.success();
					// initMap runs after both success and failure. After a failure it works on
					// whatever siteInfos already held.
					initMap();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					LocationMapActivity.this.showToast("数据获取失败");
					initMap();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, plain execute() runs tasks one after another, so the thread pool
			// is used to let this query run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}
	
	/**
	 * 根据站点信息生成地图点位信息
	 */
	private void initMap(){
		List<BaiduMapSpotInfo> baiduMapSpotInfos = new ArrayList<BaiduMapSpotInfo>();
		if(siteInfos!=null&&siteInfos.size()>0){
			for(int i=0;i<siteInfos.size();i++){
					BaiduMapSpotInfo spotInfo = new BaiduMapSpotInfo();
					spotInfo.setDefaultId(R.drawable.user_head_bg);
					// The description is "userName timeAgo". It keeps a trailing space when only
					// the user name is present, and it is empty when both are missing.
					String descritpion="";
					if(!TextUtils.isEmpty(siteInfos.get(i).getUserName())){
						descritpion+=siteInfos.get(i).getUserName()+" ";
					}
					if(!TextUtils.isEmpty(siteInfos.get(i).getTimeAgo())){
						descritpion+=siteInfos.get(i).getTimeAgo();
					}
					spotInfo.setDescription(descritpion);
					spotInfo.setHeadPhoto(siteInfos.get(i).getHeadPhoto());
					spotInfo.setLatitude(siteInfos.get(i).getLatitude());
					spotInfo.setLongitude(siteInfos.get(i).getLongitude());
					baiduMapSpotInfos.add(spotInfo);
			}
		}
	}
	
	
	 /**
	  * The MapView is paused and resumed together with the activity.
	  */
	 @Override
	 protected void onPause() {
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
			// back() starts the list screen and finishes this activity, and then the default key
			// handling still runs through super.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				back();
			}
			return super.onKeyDown(keyCode, event);
		}
	
	private void back() {
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing SiteNewManageActivity forward and removes the
		// activities above it. fromType "location", tabIndex and the cities go with the intent.
		Intent intent = new Intent(LocationMapActivity.this,SiteNewManageActivity.class);
		intent.putExtra("fromType", "location");
		intent.putExtra("tabIndex", tabIndex);
		if(mCityInfos!=null&&mCityInfos.size()>0){
			MyCitys cityInfo = new MyCitys();
			cityInfo.setInfos(mCityInfos);
			intent.putExtra("cityInfos", cityInfo);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
	}
	 
@Override
protected void onDestroy() {
	// The MapView is destroyed first, and after that the lists, service, popup and map references
	// are cleared and set to null.
	mMapView.onDestroy();
	super.onDestroy();
	if(mCityInfos!=null){
		mCityInfos.clear();
		mCityInfos = null;
	}
	if(siteInfos!=null){
		siteInfos.clear();
		siteInfos = null;
	}
	if(service!=null){
		service = null;
	}
	if(cityPop!=null){
		cityPop.dismiss();
		cityPop = null;
	}
	if(mMapView!=null){
		map.clear();
		mMapView = null;
	}
	if(map!=null){
		map.clear();
		map = null;
	}
}
	 
}
