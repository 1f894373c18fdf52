package com.jh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用商店的本地记录：已下载安装包的路径、下载次数、点赞次数（按包名或包ID）
 */
public class SettingConfigDao {

	private static final String NAME = "settingConfig";
	private static final String INSTALL_PATH = "installPath_";
	private static final String DOWNLOAD_COUNT = "downloadCount_";
	private static final String PRAISE_COUNT = "praiseCount_";

	private SharedPreferences preferences;

	public SettingConfigDao(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 已下载的安装包路径，没有时为null
	 */
	public String getAppInstallPath(String packageCode) {
		return preferences.getString(INSTALL_PATH + packageCode, null);
	}

	/**
	 * 记录安装包路径，null时删除记录
	 */
	public void setAppInstallPath(String packageCode, String path) {
		if (path == null) {
			preferences.edit().remove(INSTALL_PATH + packageCode).commit();
		} else {
			preferences.edit().putString(INSTALL_PATH + packageCode, path).commit();
		}
	}

	/**
	 * 本地记下的下载次数，没有时为null
	 */
	public String getDownloadCount(String packageCode) {
		return preferences.getString(DOWNLOAD_COUNT + packageCode, null);
	}

	/**
	 * 清除本地记下的下载次数
	 */
	public void clearDownloadCount() {
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : preferences.getAll().keySet()) {
			if (key.startsWith(DOWNLOAD_COUNT)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	/**
	 * 本机给应用点赞的次数
	 */
	public int getAppPraiseCount(String packageId) {
		return preferences.getInt(PRAISE_COUNT + packageId, 0);
	}

	public void setAppPraiseCount(String packageId, int count) {
		preferences.edit().putInt(PRAISE_COUNT + packageId, count).commit();
	}
}
