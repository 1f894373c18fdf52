/*
 * Carries one site note as entered: address, user id, coordinates, a sign string and an int sign
 * flag, photo paths, text, a diary-sync flag and the note id. All accessors plainly store and
 * return the fields, with nothing checked or copied.
 */
package com.jh.c6.sitemanage.entity;

import java.util.List;

public class WriteSiteNoteNew {
	
	//地址
	private String siteAddress;
	//用户ID
	private String userId;
	//坐标信息
	private double[] siteGPS;
	//签到标识
	private String sign;
	//相册照片路径
	private List<String> sitePicPath;
	//文字信息 
	private String siteNoteContent;
	//是否同步到日报
	private boolean isSysn2Diary;
	//是否是签到
	private int isSign;
	//工地笔记ID
	private String siteNoteId;
	
	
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
	/**
	 * Returns the stored array itself, so a caller that writes into it changes this note's
	 * coordinates as well.
	 */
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
	/**
	 * Returns the stored list itself, so adding or removing paths through it changes this note.
	 */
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
	/**
	 * The boolean accessors drop the "is" of the field name (isSysn2Diary, setSysn2Diary), while
	 * the int field isSign keeps getIsSign and setIsSign.
	 */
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
