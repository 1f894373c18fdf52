/*
 * Plain holder for one workflow entry as a search or list row: instance and class ids, title,
 * initiator id and name, category, start and approval times, submitting OID and head photo. Every
 * field is a String exposed through a getter and setter.
 */
package com.jh.c6.workflow.entity;

public class WorkFlowSearchInfo {

	// 流程ID
	private String appID;

	// 流程类的唯一标识ID
	private String appTId;

	// 流程标题
	private String appTitle;

	// 发起人ID
	private String appUserId;

	// 发起人姓名
	private String appUserName;

	// 流程类别
	private String appType;

	// 发起时间
	private String appBeginTime;

	// 审批时间
	private String appDealTime;

	// 提交流程的OID
	private String appOId;

	// 头像
	private String headPhoto;

	/**
	 * No setter validates or trims its input; nulls and empty strings are stored exactly as given.
	 */
	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppTId() {
		return appTId;
	}

	public void setAppTId(String appTId) {
		this.appTId = appTId;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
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

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	/**
	 * Times are kept as unparsed strings, so callers must format and compare them themselves.
	 */
	public String getAppBeginTime() {
		return appBeginTime;
	}

	public void setAppBeginTime(String appBeginTime) {
		this.appBeginTime = appBeginTime;
	}

	public String getAppDealTime() {
		return appDealTime;
	}

	public void setAppDealTime(String appDealTime) {
		this.appDealTime = appDealTime;
	}

	public String getAppOId() {
		return appOId;
	}

	public void setAppOId(String appOId) {
		this.appOId = appOId;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

}
