/*
 * Stand-in for the 360 mobile safe SDK class com.qihoo360.mobilesafe.sdk.apk.MobileSafeApk:
 * an installable 360 mobile safe package offered for download.
 */
package com.qihoo360.mobilesafe.sdk.apk;

public class MobileSafeApk {

	private final String downloadUrl;

	MobileSafeApk(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
