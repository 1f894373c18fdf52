/*
 * Carries one workflow search result as ten String fields with plain getters and setters. Nothing
 * here validates, parses or converts a value, so a getter returns exactly the reference last set,
 * or null if its setter was never called.
 */
package com.jh.c6.entity;

/**
 * 流程查询信息实体类
 * 
 */
public class WorkFlowSearchInfo {
	private String appID;// 流程主ID
	private String appTId;// 表单id
	private String appTitle;// 流程名称
	private String appUserId;// 申请人ID
	private String appUserName;// 申请人姓名
	/**
	 * Kept as free text rather than an enum, so any split between pending and done depends on the
	 * string the caller stores.
	 */
	private String appType;// 流程属性（待办或已办）
	/**
	 * Both times stay as strings with no format enforced here, so sorting or comparing them is
	 * left to whoever reads them.
	 */
	private String appBeginTime;// 申请时间
	private String appDealTime;// 办理时间
	private String appOId;// 组织ID
	private String headPhoto; // 申请人头像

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
