/*
 * Holds one opinion left on an internal transaction: who sent it, when, its text and the ID of an
 * attached voice file. It extends MessagesInfo, and its accessors store and return values
 * unchanged; InsideTransactIdeaList gathers these objects into a list.
 */
package com.jh.c6.entity;

/**
 * @Description: 事务处理
 */
public class InsideTransactIdea extends MessagesInfo{
	private String regName;//发件人
	private String appTime;//发送时间
	private String ideaContent;//意见内容
	private String voiceFileId;//语音文件ID
	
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
