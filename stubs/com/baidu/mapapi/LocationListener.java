/*
 * Stand-in for the Baidu map SDK (old API) interface com.baidu.mapapi.LocationListener:
 * told of each location fix that MKLocationManager receives.
 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
