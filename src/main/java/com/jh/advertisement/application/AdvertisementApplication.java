package com.jh.advertisement.application;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.jh.advertisement.bean.AdvertiseBean;
import com.jh.advertisement.runnable.AdvertimentLoadData;
import com.jh.advertisement.view.AdvertisementBanner;
import com.jh.advertisement.view.AdvertisementLoadManager;
import com.jh.advertisement.view.IAdvertiseCallBack;
import com.jh.common.application.PublicActivityChangeManager;
import com.jh.common.application.PublicActivityChangedCallBack;
import com.jh.common.application.PublicApplication;
import com.jh.common.messagecenter.IAdvertisementArrive;
import com.jh.common.messagecenter.MessageCenter;

import java.util.List;

/**
 * Shows the advertisement banner over the current activity when MessageCenter reports adverts. It
 * retries on activity changes while an advert is still pending.
 */
public class AdvertisementApplication extends PublicApplication implements IAdvertisementArrive, IAdvertiseCallBack {

	AdvertisementBanner advertisementBanner;
	String advertiseId = "";
	private Handler handler = new Handler();
	/**
	 * Pending flag. It is set when adverts are ready and cleared only after the banner was
	 * actually shown.
	 */
	private volatile boolean hasAdertisements = false;
	String advertiseActvityClassName = "";
	private String noShowAdvertsieClassName = "";

	@Override
	public void setCurrentActivity(Activity currentActivity) {
		super.setCurrentActivity(currentActivity);
		// Every activity switch retries a pending advert.
		if (hasAdertisements) {
			showAdvertiments();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		advertisementBanner = AdvertisementBanner.getInstance(getApplicationContext());
		AdvertisementLoadManager.getInstance().setCurrentActivity(this);
		MessageCenter.setAdvertisementArrive(this);
		PublicActivityChangeManager.getInstance().setCurrentActivity(new PublicActivityChangedCallBack() {

			@Override
			public void show(String currentActivityName) {
				// The banner is dismissed when the activity it was shown over is reported again.
				if (currentActivityName.equals(advertiseActvityClassName)) {
					if (advertisementBanner == null) {
						System.out.println("advertisementBanner为空了");
					} else if (advertisementBanner != null && advertisementBanner.isShowing()) {
						advertisementBanner.dismiss();
					}
				}
			}
		});
		// A null id loads the advertisements without a specific advertisement id.
		AdvertimentLoadData.loadDataAdvertise(getApplicationContext(), null);
		Log.e("AdvertisementApplication", "AdvertisementApplication");

	}

	@Override
	public void showNewAdvertisement(List<AdvertiseBean> advertisementInfos) {
		advertisementBanner.fillAdvertiseViewContainerByNew(advertisementInfos, advertiseId);
	}

	@Override
	public void showCacheAdvertisement(List<AdvertiseBean> advertisementInfos) {
		advertisementBanner.fillAdvertiseViewContainerByCache(advertisementInfos);
	}

	@Override
	public void showAdvertisement() {
		if (advertisementBanner == null) {
			System.out.println("advertisementBanner为空了");
		} else {
			hasAdertisements = true;
			if (currentActivity == null) {
				Log.e("", "currentActivity为null");
			} else {
				if (advertisementBanner != null && advertisementBanner.isShowing()) {
					// 先关闭正在显示的广告，稍后再显示
					advertisementBanner.dismiss();
					// Gives the dismissed banner 2000 ms before it is shown again.
					handler.postDelayed(showDelay, 2000);
				} else {
					showAdvertiments();
				}
			}
		}
	}

	private Runnable showDelay = new Runnable() {

		@Override
		public void run() {
			showAdvertiments();
			// Removes any other queued copy, so one pending re-show runs at most once.
			handler.removeCallbacks(this);
		}
	};

	private void showAdvertiments() {
		try {
			// Skips the excluded activity and finishing activities. hasAdertisements stays true,
			// so the next activity gets the advert.
			if (noShowAdvertsieClassName.equals(currentActivity.getComponentName().getClassName()) || currentActivity.isFinishing()) {
				return;
			}
			Log.e("showAdvertiments currentActivity getComponentName getClassName", currentActivity.getComponentName().getClassName());
			// The window root view, so the banner sits above the whole content.
			View activityRooView = currentActivity.findViewById(android.R.id.content).getRootView();
			if (activityRooView != null) {
				advertisementBanner.show(activityRooView);
				hasAdertisements = false;
				advertiseActvityClassName = currentActivity.getLocalClassName();
			}
		} catch (Exception e) {
			// Any failure, such as a null currentActivity, keeps the advert pending for the next
			// activity change.
			hasAdertisements = true;
			e.printStackTrace();
		}
	}

	@Override
	public void hasAdvertisement(String advertiseId) {
		// Stored even when null, and later passed to fillAdvertiseViewContainerByNew.
		this.advertiseId = advertiseId;
		if (advertiseId != null) {
			AdvertimentLoadData.loadDataAdvertise(getApplicationContext(), advertiseId);
		}
	}

	public String getNoShowAdvertsieClassName() {
		return noShowAdvertsieClassName;
	}

	public void setNoShowAdvertsieClassName(String noShowAdvertsieClassName) {
		this.noShowAdvertsieClassName = noShowAdvertsieClassName;
	}
}
