/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BitmapDescriptor:
 * the picture of a marker.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
