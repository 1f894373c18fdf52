/*
 * Plain data holder for a note being written. It keeps the note text, its place and GPS array,
 * picture paths, whether to copy it to the work diary, its sign state, the ids for the note, task
 * type and not-visited reason, extra field values, the customer name and a reason text. It has no
 * logic beyond getters and setters.
 */
package com.jh.c6.sitemanage.adapter;

import com.jh.c6.contacts.entity.FieldInfo;

import java.util.List;

public class SisteNoteWriteInfo {

	// 随手记内容
	private String liyou;
	// 随手记地点
	private String siteAddress;
	/**
	 * The setter stores the caller's array itself, so later changes to that array show through
	 * here.
	 */
	private double[] siteGPS;
	// 拜访图片地址
	private List<String> sitePicPath;
	// 是否同步到工作日记
	private boolean isSysnToDiary;

	// 是否签过到(0:随手记 1：签过到的 2：未签到的)
	private int isSign;
	// 随手记的随手记ID
	private String siteNoteId;
	// 工作计划任务类型ID
	private String taskTypeId;
	// 选项
	private List<FieldInfo> fieldInfos;
	// 未拜访原因id
	private String outResonId;
	// 客户名
	private String customerName;
	private String reason; // 原因

	public String getLiyou() {
		return liyou;
	}

	public void setLiyou(String liyou) {
		this.liyou = liyou;
	}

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

	/**
	 * isSysnToDiary/setSysnToDiary and isIsSysnToDiary/setIsSysnToDiary read and write the same
	 * field, so either pair can be used.
	 */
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
