/*
 * Shows positions on a map. startLoactionMapActivity packs a city list (wrapped in MyCitys), a tab
 * index, one coordinate pair, a description and a head photo into extras. init unpacks them, draws
 * a marker for the passed position when it looks valid, and turns the save button into a city
 * picker. Choosing a city runs getSitesByCity in the background, which replaces siteInfos, and
 * initMap then redraws every marker from that list. back() returns to SiteNewManageActivity with
 * the tab index and cities, and the map view is given each lifecycle callback.
 */
package com.jh.c6.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jh.c6.adapter.LocationPopAdapter;
import com.jh.c6.entity.BaiduMapSpotInfo;
import com.jh.c6.entity.CurSiteInfo;
import com.jh.c6.entity.CurSiteNotes;
import com.jh.c6.entity.MyCitys;
import com.jh.c6.entity.SiteCityInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.SiteNewService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;
import com.jh.c6.view.MyBaiduMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 工位管理主界面（地图界面）
 */
public class LocationMapActivity extends BaseActivity {

	private Context mContext;
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private LayoutInflater inflater;
	/**
	 * Comes from the extras. It fills the picker, is passed back to the manage screen in back(),
	 * and is cleared in onDestroy.
	 */
	private List<SiteCityInfo> mCityInfos;
	private LocationPopAdapter popAdapter;
	/**
	 * Built on first use in createPopWindow and reused after that.
	 */
	private PopupWindow cityPop;
	/**
	 * Not used on this screen; it is only carried back to the manage screen by back().
	 */
	private int tabIndex;// tab切换的索引
	/**
	 * Replaced as a whole only when the server returns at least one site, so an empty response
	 * keeps the previous list.
	 */
	private List<CurSiteInfo> siteInfos;//查询出的工位数据
	private SiteNewService service;
	private MyBaiduMapView mMapView;	//百度地图View
	private double longitude;
	private double latitude;
	private String gpsInfo;
	private String headPhoto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationmaplayout);

		mContext = this;
		inflater = LayoutInflater.from(mContext);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button)findViewById(R.id.save);
		titleTextView = (TextView)findViewById(R.id.title);
		mMapView = (MyBaiduMapView)findViewById(R.id.locationmap_bmapView);
		init();
		
	}

	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			Object cityInfosData = bundle.get("cityInfos");
			if(cityInfosData != null){
				MyCitys cityInfos = (MyCitys) cityInfosData;
				mCityInfos = cityInfos.getInfos();
			}
			tabIndex = bundle.getInt("tabIndex");
			longitude = bundle.getDouble("longitude");
			latitude = bundle.getDouble("latitude");
			gpsInfo = bundle.getString("gpsInfo");
			headPhoto = bundle.getString("headPhoto");
		}
		titleTextView.setText("地图");
		
		// The button shows the first city with its site count: a city "A" with 12 sites gives
		// "A(12)".
		if(mCityInfos != null && mCityInfos.size() > 0){
			saveButton.setText(mCityInfos.get(0).getCityName()+"("+mCityInfos.get(0).getSiteNumber()+")");
			saveButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					createPopWindow();
				}
			});
		}else{
			saveButton.setVisibility(View.GONE);
		}
		
		//如果人员位置信息正常，添加地图
		if(longitude > 0.01 && latitude > 0.01){
			if(siteInfos == null)
				siteInfos = new ArrayList<CurSiteInfo>();
			final List<BaiduMapSpotInfo> spotInfos = new ArrayList<BaiduMapSpotInfo>();
			BaiduMapSpotInfo info = new BaiduMapSpotInfo();
			info.setDefaultId(R.drawable.user_head_bg);
			info.setDescription(gpsInfo);
			info.setHeadPhoto(headPhoto);
			info.setLatitude(latitude);
			info.setLongitude(longitude);
			spotInfos.add(info);
			mMapView.setSpotType(MyBaiduMapView.SpotType.location);
			mMapView.setSpotData(spotInfos);
		}
		
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	/**
	 * @Description: 启动地图activity
	 */
	public static void startLoactionMapActivity(Context mContext ,List<SiteCityInfo> cityInfos ,
			int tabIndex ,double longitude ,double latitude ,String gpsInfo ,String headPhoto){
		Intent intent = new Intent(mContext ,LocationMapActivity.class);
		if(cityInfos != null && cityInfos.size() > 0){
			MyCitys cityInfosData = new MyCitys();
			cityInfosData.setInfos(cityInfos);
			intent.putExtra("cityInfos", cityInfosData);
		}
		
		intent.putExtra("tabIndex", tabIndex);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("gpsInfo", gpsInfo);
		intent.putExtra("headPhoto", headPhoto);
		mContext.startActivity(intent);
	}
	
	/**
	 * @Description: 创建下拉列表的PopupWindow
	 */
	private void createPopWindow(){
		// A popup that already exists is shown again as it is; its size is fixed when it is first
		// built.
		if(cityPop != null)
			cityPop.showAsDropDown(saveButton);
		else if(mCityInfos != null && mCityInfos.size() > 0){
			popAdapter = new LocationPopAdapter(mContext, mCityInfos);
			LinearLayout popView = (LinearLayout)inflater.inflate(R.layout.wf_pop_layout, null);
			ListView list = (ListView)popView.findViewById(R.id.wf_pop_listview);
			list.setAdapter(popAdapter);
		
			cityPop = new PopupWindow(this);
			list.setCacheColorHint(0);
			popAdapter.notifyDataSetChanged();
			cityPop.setFocusable(true);
			cityPop.setOutsideTouchable(true);
			cityPop.update();
			cityPop.setContentView(popView);
			cityPop.setBackgroundDrawable(new BitmapDrawable());
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
			 // The width is set to the densityDpi value used as pixels: a 320 dpi screen gives a
			 // 320 px wide popup.
			 cityPop.setWidth(dm.densityDpi);
			// With fewer than 4 cities, long labels add extra height. Each label adds length/12
			// and the total is halved: labels of 14 and 26 characters give (1+2)/2 = 1.
			int otherNum = 0;
			int count = mCityInfos.size();
			if(count < 4){
				for (int i = 0; i < count; i++) {
					otherNum += (mCityInfos.get(i).getCityName()+"("+mCityInfos.get(i).getSiteNumber()+")").length()/12;
				}
				otherNum = otherNum/2;
			}
			int size = this.getResources().getDrawable(R.drawable.portal_select_black_bg).getMinimumHeight();
			// The row unit is the drawable's minimum height. With size 40, 3 cities and otherNum
			// 1, the height is 4*11*40/7 = 251; above 5 rows it is capped at 5*40+20 = 220.
			if(count+otherNum > 5)
				cityPop.setHeight(5*size+size/2);
			else
				cityPop.setHeight((count+otherNum)*11*size/7);
			cityPop.update();
			
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(cityPop != null)
						cityPop.dismiss();
					// The label changes at once, before the query for the chosen city finishes.
					if(mCityInfos != null && mCityInfos.size() > position){
						//按所选城市查询工位
						getSitesByCity(mCityInfos.get(position).getCityName());
						saveButton.setText(mCityInfos.get(position).getCityName()+"("+mCityInfos.get(position).getSiteNumber()+")");
					}
				}
			});
			cityPop.showAsDropDown(saveButton);
		}
	}
	
	private void getSitesByCity(final String cityName) {
		BaseTask workTask = new BaseActivityTask(this ,"人员坐标信息获取中...") {
			
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// The service is created lazily on the task's worker thread and released in
				// onDestroy.
				if (service == null) {
					service = new SiteNewService();
				}
				// Passes 500 and a null last argument unchanged; the list is copied before it is
				// stored.
				CurSiteNotes notes = service.getCurSiteNotesByCity(Configure.getSIGN(), 500 ,cityName,null);
				if(notes != null && notes.getSiteInfos() != null && notes.getSiteInfos().size() > 0){
					List<CurSiteInfo> result = new ArrayList<CurSiteInfo>(notes.getSiteInfos());
					siteInfos = result;
				}
			}

			@Override
			public void success() {
				super.success();
				initMap();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast("数据获取失败");
				// A failed query still redraws the map from whatever siteInfos already holds.
				initMap();
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= 11)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		else
			excutor.execute(new Void[0]);
	}
	
	/**
	 * Replaces every marker, including the one init drew for the passed position. Each description
	 * is "name timeAgo", and an empty part is skipped: user "u1" with "2h" gives "u1 2h". A null
	 * or empty list clears the map.
	 */
	private void initMap(){
		final List<BaiduMapSpotInfo> spotInfos = new ArrayList<BaiduMapSpotInfo>();
		if(siteInfos != null && siteInfos.size() > 0){
			for(int i = 0 ; i < siteInfos.size() ; i++){
				BaiduMapSpotInfo info = new BaiduMapSpotInfo();
				info.setDefaultId(R.drawable.user_head_bg);
				String descritpion = "";
				if(!TextUtils.isEmpty(siteInfos.get(i).getUserName()))
					descritpion += siteInfos.get(i).getUserName()+" ";
				if(!TextUtils.isEmpty(siteInfos.get(i).getTimeAgo()))
					descritpion += siteInfos.get(i).getTimeAgo();
				info.setDescription(descritpion);
				info.setHeadPhoto(siteInfos.get(i).getHeadPhoto());
				info.setLatitude(siteInfos.get(i).getLatitude());
				info.setLongitude(siteInfos.get(i).getLongitude());
				spotInfos.add(info);
			}
		}
		mMapView.setSpotType(MyBaiduMapView.SpotType.location);
		mMapView.setSpotData(spotInfos);
	}
	
	/**
	 * The map view must get pause and resume along with the activity.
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
        mMapView.onRestoreInstanceState(savedInstanceState);  
    }  
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back() already starts the manage screen and finishes this one; the key event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * @Description: 返回
	 */
	private void back(){
		// fromType "location" and the same city wrapper tell the manage screen where it is
		// returning from and which tab to restore.
		Intent intent = new Intent(this ,SiteNewManageActivity.class);
		intent.putExtra("fromType", "location");
		intent.putExtra("tabIndex", tabIndex);
		if(mCityInfos != null && mCityInfos.size() > 0){
			MyCitys cityInfosData = new MyCitys();
			cityInfosData.setInfos(mCityInfos);
			intent.putExtra("cityInfos", cityInfosData);
		}
		//如果要开启的Activity已经在栈里面的话，那么，它上面的其他Activity都将移除
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lists, the service and the popup are released so that nothing keeps references after the
		// activity is gone.
		if(mCityInfos != null){
			mCityInfos.clear();
			mCityInfos = null;
		}
		if(siteInfos != null){
			siteInfos.clear();
			siteInfos = null;
		}
		if (service != null) {
			service = null;
		}
		if (cityPop != null) {
			cityPop.dismiss();
			cityPop = null;
		}
		 // 在activity执行onDestroy时执行mMapView.destroy()，实现地图生命周期管理  
		if(mMapView != null){
			mMapView.clear();
	        mMapView.destroy();
	        mMapView = null;
		}
	}
}
