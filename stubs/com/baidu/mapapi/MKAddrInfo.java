/*
 * Stand-in for the Baidu map SDK (old API) class com.baidu.mapapi.MKAddrInfo:
 * the result of a reverse geocode: the point, the address text and its city/province parts.
 */
package com.baidu.mapapi;

public class MKAddrInfo {

	public GeoPoint geoPt;

	public String strAddr;

	public AddressComponents addressComponents = new AddressComponents();

	/** 地址的组成部分 */
	public static class AddressComponents {

		public String province;

		public String city;
	}
}
