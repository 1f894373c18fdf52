package com.jh.common.messagecenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本机已安装应用的版本查询
 */
public class PacketManagerImp {

	private final PackageManager packageManager;

	private PacketManagerImp(Context context) {
		packageManager = context.getPackageManager();
	}

	public static PacketManagerImp getInstance(Context context) {
		return new PacketManagerImp(context);
	}

	/**
	 * 已安装的packageCode是否不低于versionCode（未安装时为false）
	 */
	public boolean isNewest(String packageCode, int versionCode) {
		try {
			PackageInfo info = packageManager.getPackageInfo(packageCode, 0);
			return info.versionCode >= versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 应用packageCode在本机的状态：是否已安装，已安装的版本是否不低于versionCode
	 */
	public AppStatus getAppStatus(String packageCode, int versionCode) {
		AppStatus status = new AppStatus();
		try {
			PackageInfo info = packageManager.getPackageInfo(packageCode, 0);
			status.exist = true;
			status.newest = info.versionCode >= versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			status.exist = false;
		}
		return status;
	}

	public static class AppStatus {
		private boolean exist;
		private boolean newest;

		public boolean isExist() {
			return exist;
		}

		public boolean isNewest() {
			return newest;
		}
	}
}
