/*
 * Mutable holder for one sign-in write: an id, reason text, address, coordinate array, photo
 * paths, extra form fields, customer name, task type and sign type, filled through setters and
 * read back through getters. Every field starts at its Java default (null, false or 0), and no
 * setter checks or copies its argument.
 */
package com.jh.c6.entity;

import java.util.List;

public class SisteNoteWriteInfo {

	private String siteNoteId;// 签到唯一标识
	private String reason;// 外勤原因说明
	private String siteAddress;// 签到地点
	private String outResonId;
	/**
	 * Kept as the caller's array. Its length and the order of the two coordinates are not checked
	 * here.
	 */
	private double[] siteGPS;// 签到坐标(经纬度)
	private List<String> sitePicPath;// 签到拍照照片
	private List<FieldInfo> fieldInfos;
	private String customerName;
	/**
	 * Backs two accessor pairs, isSysnToDiary/setSysnToDiary and isIsSysnToDiary/setIsSysnToDiary.
	 * A value written through either pair is read back by both.
	 */
	private boolean isSysnToDiary;// 是否同步到日记
	private String taskTypeId;
	/**
	 * Plain int code with no range check; it is 0 until set.
	 */
	private int isSign; //当前签到类型

	public String getSiteAddress() {
		return siteAddress;
	}

	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}

	public double[] getSiteGPS() {
		return siteGPS;
	}

	public void setSiteGPS(double[] siteGPS) {
		this.siteGPS = siteGPS;
	}

	public List<String> getSitePicPath() {
		return sitePicPath;
	}

	public void setSitePicPath(List<String> sitePicPath) {
		this.sitePicPath = sitePicPath;
	}

	public boolean isSysnToDiary() {
		return isSysnToDiary;
	}

	public void setSysnToDiary(boolean isSysnToDiary) {
		this.isSysnToDiary = isSysnToDiary;
	}

	public boolean isIsSysnToDiary() {
		return isSysnToDiary;
	}

	public void setIsSysnToDiary(boolean isSysnToDiary) {
		this.isSysnToDiary = isSysnToDiary;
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

	public String getTaskTypeId() {
		return taskTypeId;
	}

	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
	}

	public List<FieldInfo> getFieldInfos() {
		return fieldInfos;
	}

	public void setFieldInfos(List<FieldInfo> fieldInfos) {
		this.fieldInfos = fieldInfos;
	}

	public String getOutResonId() {
		return outResonId;
	}

	public void setOutResonId(String outResonId) {
		this.outResonId = outResonId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
