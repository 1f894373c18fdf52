/*
 * Stand-in for the Baidu map SDK (old API) interface com.baidu.mapapi.MKGeneralListener:
 * network and key-permission states reported by BMapManager.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int state);

	void onGetPermissionState(int state);
}
