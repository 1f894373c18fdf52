/*
 * Stand-in for the Baidu map SDK (old API) class com.baidu.mapapi.GeoPoint:
 * a point in millionths of a degree (latitudeE6, longitudeE6).
 */
package com.baidu.mapapi;

public class GeoPoint {

	private final int latitudeE6;

	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
