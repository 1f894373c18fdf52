/*
 * Stand-in for the 360 mobile safe SDK class com.qihoo360.mobilesafe.service.QihooServiceUtils:
 * the MD5 of this app's signing certificate, and whether 360 mobile safe
 * (package com.qihoo360.mobilesafe) is installed on the device.
 */
package com.qihoo360.mobilesafe.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class QihooServiceUtils {

	private static final String MOBILE_SAFE_PACKAGE = "com.qihoo360.mobilesafe";

	public enum QihooServiceStatus {
		/** 已安装 360 手机卫士 */
		SUPPORT,
		/** 未安装 */
		UNINSTALLED,
		/** 无法判断（没有包管理器） */
		UNSUPPORT
	}

	/**
	 * @return 签名证书的 MD5（小写十六进制），取不到时为 null
	 */
	@SuppressWarnings("deprecation")
	public static String getSignatureMd5(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return null;
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static QihooServiceStatus getQihooServiceStatus(Context context) {
		PackageManager pm = context == null ? null : context.getPackageManager();
		if (pm == null) {
			return QihooServiceStatus.UNSUPPORT;
		}
		try {
			pm.getPackageInfo(MOBILE_SAFE_PACKAGE, 0);
			return QihooServiceStatus.SUPPORT;
		} catch (PackageManager.NameNotFoundException e) {
			return QihooServiceStatus.UNINSTALLED;
		}
	}
}
