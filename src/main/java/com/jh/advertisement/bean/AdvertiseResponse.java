package com.jh.advertisement.bean;

import com.jh.common.bean.ReturnInfo;

import java.util.List;

/**
 * Adds the advertisement list to the common ReturnInfo result.
 */
public class AdvertiseResponse extends ReturnInfo {
	private List<AdvertiseBean> Data;

	public List<AdvertiseBean> getData() {
		return Data;
	}

	public void setData(List<AdvertiseBean> data) {
		Data = data;
	}
}
