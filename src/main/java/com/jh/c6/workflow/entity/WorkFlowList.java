package com.jh.c6.workflow.entity;

/**
 * One row of the workflow list, as cached by WorkFlowDBService. isSlaveFlag 1 means it has attachments.
 */
public class WorkFlowList {
	private String appID;
	private String appTitle;
	private String appType;
	private String appUserId;
	private String appUserName;
	private String appBeginTime;
	private String headPhoto;
	private int isSlaveFlag;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public String getAppBeginTime() {
		return appBeginTime;
	}

	public void setAppBeginTime(String appBeginTime) {
		this.appBeginTime = appBeginTime;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public int getIsSlaveFlag() {
		return isSlaveFlag;
	}

	public void setIsSlaveFlag(int isSlaveFlag) {
		this.isSlaveFlag = isSlaveFlag;
	}

}
