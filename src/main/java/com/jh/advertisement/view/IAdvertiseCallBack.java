/*
 * Callback for requesting the newest advertisements and for showing either fresh or cached
 * advertisement lists to the user.
 */
package com.jh.advertisement.view;

import com.jh.advertisement.bean.AdvertiseBean;

import java.util.List;

public  interface IAdvertiseCallBack {
	/**
	 * 更具参数，请求最新的广告
	 * */
	public void showAdvertisement();
	/**
	 * 显示最新的广告数据
	 * */
	public void showNewAdvertisement(List<AdvertiseBean> advertiseBeans);
	/**
	 * 显示缓存的广告数据
	 * */
	public void showCacheAdvertisement(List<AdvertiseBean> advertiseBeans);
}
