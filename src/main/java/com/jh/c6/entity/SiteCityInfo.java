/*
 * Serializable pair of a city name and an integer site count. siteNumber is 0 and cityName is null
 * until set.
 */
package com.jh.c6.entity;

import java.io.Serializable;

public class SiteCityInfo implements Serializable {
	private String cityName;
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
