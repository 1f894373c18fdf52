package com.jh.c6.workflow.entity;

/**
 * 一条办理记录: 环节, 办理人, 时间, 意见 (文字或语音), 状态 (ideaFlag 5 退回, appState 0 已办).
 */
public class WorkFlowDealInfo {
	private String appDname;
	private String appDuserName;
	private String appDealTime;
	private String appIcontent;
	private String appState;
	private String ideaFlag;
	private String headPhoto;
	private String voiceFileId;

	public String getAppDname() {
		return appDname;
	}

	public String getAppDuserName() {
		return appDuserName;
	}

	public String getAppDealTime() {
		return appDealTime;
	}

	public String getAppIcontent() {
		return appIcontent;
	}

	public void setAppIcontent(String appIcontent) {
		this.appIcontent = appIcontent;
	}

	public String getAppState() {
		return appState;
	}

	public String getIdeaFlag() {
		return ideaFlag;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getVoiceFileId() {
		return voiceFileId;
	}
}
