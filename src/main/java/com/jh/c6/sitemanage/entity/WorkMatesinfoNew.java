/*
 * Holds the display data for one coworker: an id, a photo, a position, distance and elapsed-time
 * text, a phone number, a department, an address, a name and a submission time. It is a plain
 * mutable bean whose getters and setters store and return values with no checks, so every String
 * starts as null and both coordinates start at 0.0 until a setter runs.
 */
package com.jh.c6.sitemanage.entity;

public class WorkMatesinfoNew {

	private String worderId;

	private String headPhoto;

	/**
	 * Latitude and longitude are primitive doubles, so an object that was never given a position
	 * reads as 0.0, 0.0 and not as null.
	 */
	private double latitude;

	private double longitude;

	/**
	 * Distance and time ago are kept as ready-made text, so units and wording are set by whoever
	 * fills the object, not computed here.
	 */
	private String workerDistance;

	private String timeAgo;

	private String phoneNum;

	private String workerDpartrment;

	private String workerAdraess;

	private String workerName;

	private String workerSubTime;
	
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
