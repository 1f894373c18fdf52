/*
 * Stand-in for the 360 mobile safe SDK class com.qihoo360.mobilesafe.sdk.apk.MobileSafeApkManager:
 * the vendor's catalogue service that offers a package for a partner's signature is not
 * reachable here, so no package is offered: getMobileSafeApk returns null (the caller then
 * downloads nothing). A missing signature is refused.
 */
package com.qihoo360.mobilesafe.sdk.apk;

import android.content.Context;

public class MobileSafeApkManager {

	private static MobileSafeApkManager instance;

	private MobileSafeApkManager() {
	}

	public static synchronized MobileSafeApkManager getInstance(Context context) {
		if (instance == null) {
			instance = new MobileSafeApkManager();
		}
		return instance;
	}

	public MobileSafeApk getMobileSafeApk(String signatureMd5) {
		if (signatureMd5 == null || signatureMd5.length() == 0) {
			throw new IllegalArgumentException("signatureMd5 is empty");
		}
		return null;
	}
}
