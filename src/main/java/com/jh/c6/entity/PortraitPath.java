/*
 * Carries a thumbnail URL and an original-image URL as plain strings, on top of the fields
 * inherited from MessagesInfo.
 */
package com.jh.c6.entity;

/**
 * 头像列表
 * 
 */

public class PortraitPath extends MessagesInfo {
	/**
	 * Stored as given, with no URL check here.
	 */
	private String thumburl;// 缩略图URL
	private String originalurl;// 原图URL

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public String getOriginalurl() {
		return originalurl;
	}

	public void setOriginalurl(String originalurl) {
		this.originalurl = originalurl;
	}
}
