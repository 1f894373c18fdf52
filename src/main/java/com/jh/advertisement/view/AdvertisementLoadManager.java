/*
 * Eager singleton that relays loading results to one registered IAdvertiseCallBack, whichever was
 * set last. Each notify method checks for a registered callback first, so results that arrive
 * while none is set are dropped.
 */
package com.jh.advertisement.view;

import com.jh.advertisement.bean.AdvertiseBean;

import java.util.List;

/**
 * 广告加载回调管理类
 *
 */

public class AdvertisementLoadManager {

	private static AdvertisementLoadManager instance = new AdvertisementLoadManager();

	private IAdvertiseCallBack activity;

	/**
	 * Passing null unregisters the callback; later notify calls then do nothing.
	 */
	public void setCurrentActivity(IAdvertiseCallBack activity) {
		this.activity = activity;
	}

	private AdvertisementLoadManager() {
	}

	public static AdvertisementLoadManager getInstance() {
		return instance;
	}
	
	public void notifyNew(List<AdvertiseBean> advertisementInfos) {
		if (activity != null) {
			activity.showNewAdvertisement(advertisementInfos);
		}
	}

	public void notifyCache(List<AdvertiseBean> advertisementInfos) {
		if (activity != null) {
			activity.showCacheAdvertisement(advertisementInfos);
		}
	}
	
	public void notifyfilled() {
		if (activity != null) {
			activity.showAdvertisement();
		}
	}

}
