/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapStatusUpdateFactory:
 * builds the status changes the map screens ask for (zoom only, or centre and zoom).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, Float.valueOf(zoom));
	}

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, Float.valueOf(zoom));
	}
}
