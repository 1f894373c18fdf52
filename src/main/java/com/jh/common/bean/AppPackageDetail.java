package com.jh.common.bean;

/**
 * 应用详情
 */
public class AppPackageDetail {

	private String appPackageName;
	/** 更新日期 */
	private String appUpdateTime;
	/** 下载地址 */
	private String appUrl;
	private String commentCount;
	private String description;
	private String developer;
	/** 图标地址 */
	private String icon;
	/** 截图地址 */
	private java.util.List<String> images;
	/** 安装包字节数 */
	private String packetSize;
	private String praiseCount;
	private String version;

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppUpdateTime() {
		return appUpdateTime;
	}

	public void setAppUpdateTime(String appUpdateTime) {
		this.appUpdateTime = appUpdateTime;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public java.util.List<String> getImages() {
		return images;
	}

	public void setImages(java.util.List<String> images) {
		this.images = images;
	}

	public String getPacketSize() {
		return packetSize;
	}

	public void setPacketSize(String packetSize) {
		this.packetSize = packetSize;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
