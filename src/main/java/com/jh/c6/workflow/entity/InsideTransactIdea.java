/*
 * A single entry that extends MessagesInfo with four string fields: regName, appTime, ideaContent
 * and voiceFileId, each with a plain accessor pair.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

public class InsideTransactIdea extends MessagesInfo {

	private String regName;
	private String appTime;
	private String ideaContent;
	/**
	 * Held only as a string identifier; this class neither loads nor checks the file.
	 */
	private String voiceFileId;

	public String getRegName() {
		return regName;
	}

	public void setRegName(String regName) {
		this.regName = regName;
	}

	public String getAppTime() {
		return appTime;
	}

	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}

	public String getIdeaContent() {
		return ideaContent;
	}

	public void setIdeaContent(String ideaContent) {
		this.ideaContent = ideaContent;
	}

	public String getVoiceFileId() {
		return voiceFileId;
	}

	public void setVoiceFileId(String voiceFileId) {
		this.voiceFileId = voiceFileId;
	}

}
