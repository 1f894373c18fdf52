/*
 * Holds one colleague's display details, including a map position and photo. Its getters return
 * fields exactly as stored, unlike the getters in WorkMatesinfo, which go through
 * CommonUtil.checkString. Text fields are null until set, while the two coordinates default to
 * 0.0, so an unset position cannot be told apart from a real point at 0,0.
 */
package com.jh.c6.entity;

/**
 * 同事信息数据结构
 * 
 */
public class WorkMatesinfoNew {
	private String workerName; // 同事姓名
	private String workerAdraess; // 同事地址
	private String workerDpartrment; // 同事部门
	private String phoneNum; // 电话号码
	/**
	 * This and workerSubTime are both described as signing time but are stored separately, and
	 * nothing here links them.
	 */
	private String timeAgo; // 签名时间
	private String workerDistance; // 距离
	private String workerSubTime;//签名时间
	/**
	 * Coordinates are primitives, while workerDistance stays a string, so the distance is not
	 * computed from them here.
	 */
	private double longitude;  //经度
	private double latitude;//纬度
	private String headPhoto; //头像图片
	private String worderId; //userId

	public String getWorkerSubTime() {
		return workerSubTime;
	}

	public void setWorkerSubTime(String workerSubTime) {
		this.workerSubTime = workerSubTime;
	}

	public String getWorkerName() {
		return workerName;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public String getWorkerAdraess() {
		return workerAdraess;
	}

	public void setWorkerAdraess(String workerAdraess) {
		this.workerAdraess = workerAdraess;
	}

	public String getWorkerDpartrment() {
		return workerDpartrment;
	}

	public void setWorkerDpartrment(String workerDpartrment) {
		this.workerDpartrment = workerDpartrment;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getTimeAgo() {
		return timeAgo;
	}

	public void setTimeAgo(String timeAgo) {
		this.timeAgo = timeAgo;
	}

	public String getWorkerDistance() {
		return workerDistance;
	}

	public void setWorkerDistance(String workerDistance) {
		this.workerDistance = workerDistance;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getWorderId() {
		return worderId;
	}

	public void setWorderId(String worderId) {
		this.worderId = worderId;
	}

}
