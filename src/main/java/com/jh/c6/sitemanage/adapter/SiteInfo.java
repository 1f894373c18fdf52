/*
 * Holds one check-in record: its time text, address and GPS coordinates. It has plain getters and
 * setters and does not check any of the values.
 */
package com.jh.c6.sitemanage.adapter;

public class SiteInfo {
	private String siteTime;
	private String siteAddress;
	private double[] siteGPS;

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
