package com.jh.c6.sitemanage.entity;

/**
 * 地图标注点: position, description text, head photo url, and defaultId, the drawable shown
 * while (or instead of) the head photo.
 */
public class BaiduMapSpotInfo {
	private double latitude;
	private double longitude;
	private String description;
	private String headPhoto;
	private int defaultId;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public int getDefaultId() {
		return defaultId;
	}

	public void setDefaultId(int defaultId) {
		this.defaultId = defaultId;
	}

}
