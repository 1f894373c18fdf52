/*
 * Carries one site note with its address, GPS, pictures, content, and flags for diary sync and
 * sign-in. Fields are returned and assigned by reference, so the GPS array and picture list stay
 * shared with whoever set them.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 工地笔记信息结构体
 * 
 */
public class WriteSiteNoteNew {
	private String siteAddress; //地址
	private String userId; //人id
	/**
	 * No length is enforced on this array, so the number and order of its values depend on the
	 * caller.
	 */
	private double[] siteGPS;  //GPS
	private String sign; //标签
	private List<String> sitePicPath; // 图片路径 URL
	private String siteNoteContent;  //内容
	/**
	 * This defaults to false, so a note is not synced to the diary unless the setter is called
	 * with true.
	 */
	private boolean isSysn2Diary; // 是否同步到日志
	/**
	 * 0 普通笔记
	 * 
	 * 1 签到笔记
	 */
	private int isSign;
	private String siteNoteId; // 笔记id

	public String getSiteAddress() {
		return siteAddress;
	}

	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public double[] getSiteGPS() {
		return siteGPS;
	}

	public void setSiteGPS(double[] siteGPS) {
		this.siteGPS = siteGPS;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public List<String> getSitePicPath() {
		return sitePicPath;
	}

	public void setSitePicPath(List<String> sitePicPath) {
		this.sitePicPath = sitePicPath;
	}

	public String getSiteNoteContent() {
		return siteNoteContent;
	}

	public void setSiteNoteContent(String siteNoteContent) {
		this.siteNoteContent = siteNoteContent;
	}

	public boolean isSysn2Diary() {
		return isSysn2Diary;
	}

	public void setSysn2Diary(boolean isSysn2Diary) {
		this.isSysn2Diary = isSysn2Diary;
	}

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public String getSiteNoteId() {
		return siteNoteId;
	}

	public void setSiteNoteId(String siteNoteId) {
		this.siteNoteId = siteNoteId;
	}

}
