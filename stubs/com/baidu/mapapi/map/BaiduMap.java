/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BaiduMap:
 * the state of one MapView (centre, zoom, markers, the one info window). There are no map
 * tiles: MapView draws the markers and shows the info window around the centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView mapView;

	private LatLng center = new LatLng(0, 0);

	private float zoom = 12;

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	private InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			// 与百度地图一致的缩放级别范围 3..19
			zoom = Math.max(3f, Math.min(19f, update.zoom.floatValue()));
		}
		mapView.statusChanged();
	}

	public void addOverlay(MarkerOptions options) {
		if (options == null || options.position == null) {
			return;
		}
		markers.add(options);
		mapView.statusChanged();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		mapView.showInfoWindowView(window);
	}

	private void hideInfoWindow() {
		infoWindow = null;
		mapView.showInfoWindowView(null);
	}

	/** 清除所有标注和信息窗 */
	public void clear() {
		markers.clear();
		hideInfoWindow();
	}

	LatLng getCenter() {
		return center;
	}

	float getZoom() {
		return zoom;
	}

	List<MarkerOptions> getMarkers() {
		return markers;
	}

	InfoWindow getInfoWindow() {
		return infoWindow;
	}
}
