package com.jh.c6.netcall.entity;

import com.jh.c6.workflow.entity.WorkFlowSlave;
import java.io.Serializable;
import java.util.List;

/**
 * 通话 (call) in a call list; cached in the call tables by CallDBService. isRead 1 read, 0 unread.
 * A call started from a workflow carries the app* fields and workflowType.
 */
public class CallNew implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String senderId;
	private String senderName;
	private String headPhoto;
	private String content;
	private String callContent;
	private String startTime;
	private String relatedPeopleId;
	private String relatedPeopleName;
	private String firstRCsender;
	private String firstRCContent;
	private String firstRCTime;
	private String appID;
	private String appOId;
	private String appTId;
	private String appTitle;
	private String appType;
	private String appbegintime;
	private String appbeginuserName;
	private String workflowType;
	private int isRead;
	private List<WorkFlowSlave> slaveList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCallContent() {
		return callContent;
	}

	public void setCallContent(String callContent) {
		this.callContent = callContent;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getRelatedPeopleId() {
		return relatedPeopleId;
	}

	public void setRelatedPeopleId(String relatedPeopleId) {
		this.relatedPeopleId = relatedPeopleId;
	}

	public String getRelatedPeopleName() {
		return relatedPeopleName;
	}

	public void setRelatedPeopleName(String relatedPeopleName) {
		this.relatedPeopleName = relatedPeopleName;
	}

	public String getFirstRCsender() {
		return firstRCsender;
	}

	public void setFirstRCsender(String firstRCsender) {
		this.firstRCsender = firstRCsender;
	}

	public String getFirstRCContent() {
		return firstRCContent;
	}

	public void setFirstRCContent(String firstRCContent) {
		this.firstRCContent = firstRCContent;
	}

	public String getFirstRCTime() {
		return firstRCTime;
	}

	public void setFirstRCTime(String firstRCTime) {
		this.firstRCTime = firstRCTime;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppOId() {
		return appOId;
	}

	public void setAppOId(String appOId) {
		this.appOId = appOId;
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

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppbegintime() {
		return appbegintime;
	}

	public void setAppbegintime(String appbegintime) {
		this.appbegintime = appbegintime;
	}

	public String getAppbeginuserName() {
		return appbeginuserName;
	}

	public void setAppbeginuserName(String appbeginuserName) {
		this.appbeginuserName = appbeginuserName;
	}

	public String getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(String workflowType) {
		this.workflowType = workflowType;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public List<WorkFlowSlave> getSlaveList() {
		return slaveList;
	}

	public void setSlaveList(List<WorkFlowSlave> slaveList) {
		this.slaveList = slaveList;
	}

}
