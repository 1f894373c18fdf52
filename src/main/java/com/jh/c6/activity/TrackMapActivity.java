/*
 * Shows a trip's start and end points on a map view, taken from intent extras.
 * startTrackMapActivity packs the coordinates, labels, tab index and origin into an Intent. init
 * reads them and builds a list of map spots, leaving out any point without positive coordinates.
 * The activity passes its lifecycle callbacks on to the map view. Leaving through the back button
 * or back key goes through back(): unless the origin is "search", it reopens SiteNewManageActivity
 * at the saved tab before finishing.
 */
package com.jh.c6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jh.c6.entity.BaiduMapSpotInfo;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.view.MyBaiduMapView;

import java.util.ArrayList;
import java.util.List;

public class TrackMapActivity extends BaseActivity{
	private Button backButton;
	private double sLongitude;
	private double sLatitude;
	private String sGpsInfo;
	private double eLongitude;
	private double eLatitude;
	private String eGpsInfo;
	/**
	 * Passed back to SiteNewManageActivity so it can reopen the same tab.
	 */
	private int tabIndex;
	
	// 地图
	private MyBaiduMapView mMapView;
	/**
	 * Only the value "search" changes back behaviour.
	 */
	private String fromType; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trackmaplayout);
		
		backButton = (Button) this.findViewById(R.id.trackmap_back);//返回按钮
		mMapView = (MyBaiduMapView) this.findViewById(R.id.trackmap_bmapView);//地图
		// init runs after both views are found because it uses mMapView and backButton.
		init();
	}
	
	public void init(){
		Bundle localBundle = getIntent().getExtras();
		// With no extras every coordinate stays 0.0, so no spot is added.
		if (localBundle != null) {
			
			sLongitude = localBundle.getDouble("sLongitude");
			sLatitude = localBundle.getDouble("sLatitude");
			sGpsInfo = localBundle.getString("sGpsInfo");
			
			eLongitude = localBundle.getDouble("eLongitude");
			eLatitude = localBundle.getDouble("eLatitude");
			eGpsInfo = localBundle.getString("eGpsInfo");
			
			tabIndex = localBundle.getInt("tabIndex");
			fromType = localBundle.getString("fromType");
		}
		List <BaiduMapSpotInfo> mlist = new ArrayList<BaiduMapSpotInfo>();
		
		// Both values must exceed 0.01, so the 0.0 defaults count as no fix; negative (western or
		// southern) coordinates are left out too.
		if(sLongitude > 0.01 && sLatitude >0.01){
			BaiduMapSpotInfo map = new BaiduMapSpotInfo();
			// Start and end spots differ only by icon, label and position.
			map.setDefaultId(R.drawable.trackmapicon_start);
			map.setDescription(sGpsInfo);
			map.setHeadPhoto(null);
			map.setLatitude(sLatitude);
			map.setLongitude(sLongitude);
			mlist.add(map);
		}
		if(eLatitude > 0.01 && eLongitude >0.01){
			BaiduMapSpotInfo map = new BaiduMapSpotInfo();
			map.setDefaultId(R.drawable.trackmapicon_end);
			map.setDescription(eGpsInfo);
			map.setHeadPhoto(null);
			map.setLatitude(eLatitude);
			map.setLongitude(eLongitude);
			mlist.add(map);
		}
		
		mMapView.setSpotType(MyBaiduMapView.SpotType.track);
		mMapView.setSpotData(mlist);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	public static void startTrackMapActivity(Context cxt, double sLongitude,
			double sLatitude, String sGpsInfo,double eLongitude,
			double eLatitude, String eGpsInfo, int tabIndex,String fromType) {
		
		Intent localIntent = new Intent(cxt, TrackMapActivity.class);
		localIntent.putExtra("sGpsInfo", sGpsInfo);
		localIntent.putExtra("sLongitude", sLongitude);
		localIntent.putExtra("sLatitude", sLatitude);
		localIntent.putExtra("eGpsInfo", eGpsInfo);
		localIntent.putExtra("eLongitude", eLongitude);
		localIntent.putExtra("eLatitude", eLatitude);
		localIntent.putExtra("tabIndex", tabIndex);
		localIntent.putExtra("fromType", fromType);
		cxt.startActivity(localIntent);
	}
	
	
	@Override
    protected void onPause() {
        // Map pause and resume are forwarded so the view follows the activity.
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
    	// The back key uses the same navigation as the on-screen back button.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		back();
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    private void back(){
    	// From search, finishing alone returns to the previous screen; otherwise CLEAR_TOP makes
    	// an existing SiteNewManageActivity in the task come forward, closing the activities above
    	// it.
    	if(!TextUtils.isEmpty(fromType) && fromType.equals("search")){
    		
    	}else{
    		Intent localIntent = new Intent(this,SiteNewManageActivity.class);
        	localIntent.putExtra("fromType", "track");
    		localIntent.putExtra("tabIndex", tabIndex);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(localIntent);
    	}
    	finish();
    }
    
	@Override
	protected void onDestroy() {
		// Clearing and destroying the map here and nulling the field releases the view once.
		if (mMapView != null) {
			mMapView.clear();
			mMapView.destroy();
			mMapView = null;
		}
		super.onDestroy();
	}
}
