/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapView:
 * an android FrameLayout without map tiles. It keeps a BaiduMap (centre/zoom/markers), draws the
 * marker pictures at their places relative to the centre (web-mercator-like scale, x only by
 * longitude, y only by latitude) and holds the info window's view as its child.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	private View infoView;

	private boolean paused;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void onDestroy() {
		map.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			LatLng c = map.getCenter();
			outState.putDouble("baidu_map_lat", c.latitude);
			outState.putDouble("baidu_map_lng", c.longitude);
			outState.putFloat("baidu_map_zoom", map.getZoom());
		}
	}

	void statusChanged() {
		requestLayout();
		invalidate();
	}

	void showInfoWindowView(InfoWindow window) {
		if (infoView != null) {
			removeView(infoView);
			infoView = null;
		}
		if (window != null && window.view != null) {
			View v = window.view;
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			infoView = v;
			addView(v, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		statusChanged();
	}

	/** 点在视图中的像素位置 */
	private float[] toScreen(LatLng p) {
		LatLng c = map.getCenter();
		double pixelsPerDegree = 256 * Math.pow(2, map.getZoom()) / 360.0;
		float x = (float) (getWidth() / 2.0 + (p.longitude - c.longitude) * pixelsPerDegree);
		float y = (float) (getHeight() / 2.0 - (p.latitude - c.latitude) * pixelsPerDegree);
		return new float[] { x, y };
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.getInfoWindow();
		if (infoView != null && window != null && window.position != null) {
			float[] xy = toScreen(window.position);
			int w = infoView.getMeasuredWidth();
			int h = infoView.getMeasuredHeight();
			int l = (int) xy[0] - w / 2;
			int t = (int) xy[1] + window.yOffset - h;
			infoView.layout(l, t, l + w, t + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paused) {
			return;
		}
		for (MarkerOptions m : map.getMarkers()) {
			if (m.icon == null || m.icon.bitmap == null) {
				continue;
			}
			float[] xy = toScreen(m.position);
			canvas.drawBitmap(m.icon.bitmap, xy[0] - m.icon.bitmap.getWidth() / 2f,
					xy[1] - m.icon.bitmap.getHeight(), null);
		}
	}
}
