/*
 * Holds one city's name and its number of sites. Because it is Serializable, it can be carried in
 * intent extras or a Bundle.
 */
package com.jh.c6.sitemanage.adapter;

import java.io.Serializable;

public class SiteCityInfo implements Serializable{

	// 城市名
	private String cityName;
	// 城市下的数据
	private int siteNumber;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getSiteNumber() {
		return siteNumber;
	}

	public void setSiteNumber(int siteNumber) {
		this.siteNumber = siteNumber;
	}
}
