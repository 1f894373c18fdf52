/*
 * Records one sign-in point as a time string, an address and a coordinate array, with no parsing
 * or validation.
 */
package com.jh.c6.entity;

public class SiteInfo {
	private String siteTime;// 签到时间
	private String siteAddress;// 签到地点
	/**
	 * The array reference is kept as given, not copied.
	 */
	private double[] siteGPS;// 签到坐标(经纬度)

	public String getSiteAddress() {
		return siteAddress;
	}

	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}

	public double[] getSiteGPS() {
		return siteGPS;
	}

	public void setSiteGPS(double[] siteGPS) {
		this.siteGPS = siteGPS;
	}

	public String getSiteTime() {
		return siteTime;
	}

	public void setSiteTime(String siteTime) {
		this.siteTime = siteTime;
	}

}
