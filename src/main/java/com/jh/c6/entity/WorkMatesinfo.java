/*
 * Holds one colleague's contact and sign-in details as ten String fields. Setters store the given
 * value unchanged, while every getter passes the field through CommonUtil.checkString before
 * returning it. What callers read is therefore that method's result rather than the raw field, and
 * no accessor exposes the stored value directly.
 */
package com.jh.c6.entity;

import com.jh.c6.util.CommonUtil;

/**
 * 同事信息
 * 
 */
public class WorkMatesinfo {
	/**
	 * The department id and the department name are set independently, so one may change without
	 * the other.
	 */
	private String workerDpartrmentId;// 部门Id
	private String workerName;// 同事姓名
	private String workerAdraess; // 同事地址
	private String workerDpartrment;// 同事部门
	private String phoneNum; // 电话号码
	/**
	 * This and workerSubTime both hold sign-in timing as separate strings, and nothing here keeps
	 * them consistent.
	 */
	private String timeAgo; // 签名时间
	/**
	 * Distance is kept as text, so any unit or rounding is part of the string the caller sets.
	 */
	private String workerDistance; // 距离
	private String userId; // 用户Id
	private String workerSubTime; //最新签名时间
	private String mobileNum; //手机

	public String getWorkerSubTime() {
		return CommonUtil.checkString(workerSubTime);
	}

	public void setWorkerSubTime(String workerSubTime) {
		this.workerSubTime = workerSubTime;
	}

	public String getMobileNum() {
		return CommonUtil.checkString(mobileNum);
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}


	public String getWorkerDpartrmentId() {
		return CommonUtil.checkString(workerDpartrmentId);
	}

	public void setWorkerDpartrmentId(String workerDpartrmentId) {
		this.workerDpartrmentId = workerDpartrmentId;
	}

	public String getWorkerName() {
		return CommonUtil.checkString(workerName);
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public String getWorkerAdraess() {
		return CommonUtil.checkString(workerAdraess);
	}

	public void setWorkerAdraess(String workerAdraess) {
		this.workerAdraess = workerAdraess;
	}

	public String getWorkerDpartrment() {
		return CommonUtil.checkString(workerDpartrment);
	}

	public void setWorkerDpartrment(String workerDpartrment) {
		this.workerDpartrment = workerDpartrment;
	}

	public String getPhoneNum() {
		return CommonUtil.checkString(phoneNum);
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getTimeAgo() {
		return CommonUtil.checkString(timeAgo);
	}

	public void setTimeAgo(String timeAgo) {
		this.timeAgo = timeAgo;
	}

	public String getUserId() {
		return CommonUtil.checkString(userId);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWorkerDistance() {
		return CommonUtil.checkString(workerDistance);
	}

	public void setWorkerDistance(String workerDistance) {
		this.workerDistance = workerDistance;
	}

}
