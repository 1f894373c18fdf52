/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MarkerOptions:
 * a marker (position, picture, z order, draggable) built by chained setters.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions {

	LatLng position;

	BitmapDescriptor icon;

	int zIndex;

	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
