/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.model.LatLng:
 * a point in degrees (latitude, longitude), as the site-manage map screens build it.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;

	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "latitude: " + latitude + ", longitude: " + longitude;
	}
}
