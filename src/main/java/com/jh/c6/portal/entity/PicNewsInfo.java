/*
 * Plain holder for one picture news entry, with every field a String that stays null until set. It
 * does not extend MessagesInfo and serves as the element type of the picture news lists in
 * ModuleLists, PicNews and PortalEst.
 */
package com.jh.c6.portal.entity;

/**
 * @类名: PicNewsInfo.java
 * @描述: 图片新闻信息
 * 
 * 
 * 
 */
public class PicNewsInfo {
	private String pId; // 图片新闻信息id
	private String pTitle; // 新闻标题
	private String pUrl; // 新闻图片原图地址 ,当为外网时的外网链接地址
	private String pHtmlUrl; // 新闻连接地址
	private String pDateTime; // 发布日期
	private String pLocalUrl; // 新闻图片本地缩略图路径
	private String isNew; // 是否为最新信息 0 否， 1 是
	/**
	 * Stored as a plain String with no encoding or decoding applied here; whatever the caller sets
	 * is returned unchanged by getFileStream.
	 */
	private String fileStream;

	/**
	 * isNew is text, not a boolean, so callers compare it against the string values given beside
	 * the field.
	 */
	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getpLocalUrl() {
		return pLocalUrl;
	}

	public void setpLocalUrl(String pLocalUrl) {
		this.pLocalUrl = pLocalUrl;
	}

	public String getpDateTime() {
		return pDateTime;
	}

	public void setpDateTime(String pDateTime) {
		this.pDateTime = pDateTime;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getpTitle() {
		return pTitle;
	}

	public void setpTitle(String pTitle) {
		this.pTitle = pTitle;
	}

	public String getpUrl() {
		return pUrl;
	}

	public void setpUrl(String pUrl) {
		this.pUrl = pUrl;
	}

	public String getpHtmlUrl() {
		return pHtmlUrl;
	}

	public void setpHtmlUrl(String pHtmlUrl) {
		this.pHtmlUrl = pHtmlUrl;
	}

	public String getFileStream() {
		return fileStream;
	}

	public void setFileStream(String fileStream) {
		this.fileStream = fileStream;
	}

}
