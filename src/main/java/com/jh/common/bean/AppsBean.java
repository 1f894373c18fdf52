package com.jh.common.bean;

import java.io.Serializable;

/**
 * 应用商店列表中的一个应用（服务器字段）及其在本机的下载状态
 */
public class AppsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 列表按钮对应的状态
	 */
	public enum DownLoadStatus {
		DOWNLOAD, DOWNLOADING, UPDATE, OPEN, INSTALL, FAIL
	}

	private String appPackageId;
	private String applicationId;
	private String appName;
	/** 包名 */
	private String appPackageCode;
	/** 版本号（整数文本），与已安装的versionCode比较 */
	private String versionCode;
	/** 显示的版本名 */
	private String publicVersion;
	/** 安装包下载地址 */
	private String appUrl;
	/** 图标地址 */
	private String icon;
	/** 安装包字节数 */
	private String totalBytes;
	private String downLoadCount;

	private DownLoadStatus status;
	/** 上一个状态，取消下载时恢复 */
	private DownLoadStatus beforeStatus;
	/** 已下载安装包的本地路径 */
	private String savePath;
	private int downloadProcessValue;
	/** 是否接收下载进度（取消下载后为false） */
	private boolean refreshProgress;

	public String getAppPackageId() {
		return appPackageId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPackageCode() {
		return appPackageCode;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getPublicVersion() {
		return publicVersion;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getIcon() {
		return icon;
	}

	public String getTotalBytes() {
		return totalBytes;
	}

	public String getDownLoadCount() {
		return downLoadCount;
	}

	public void setDownLoadCount(String downLoadCount) {
		this.downLoadCount = downLoadCount;
	}

	public DownLoadStatus getStatus() {
		return status;
	}

	/**
	 * 设置状态，原来的状态记为上一个状态
	 */
	public void setStatus(DownLoadStatus status) {
		this.beforeStatus = this.status;
		this.status = status;
	}

	public DownLoadStatus getBeforeStatus() {
		return beforeStatus;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public int getDownloadProcessValue() {
		return downloadProcessValue;
	}

	public void setDownloadProcessValue(int downloadProcessValue) {
		this.downloadProcessValue = downloadProcessValue;
	}

	public boolean isRefreshProgress() {
		return refreshProgress;
	}

	public void setRefreshProgress(boolean refreshProgress) {
		this.refreshProgress = refreshProgress;
	}
}
