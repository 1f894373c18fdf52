/*
 * Holds the data for creating a work contact slip tied to a work log entry: its type and text, the
 * log it refers to, that log's author and time, and the users who receive it. It extends
 * MessagesInfo, so the same object also carries whatever that base type holds. Every field is a
 * plain string or list, stored and returned by its accessors with no checks.
 */
package com.jh.c6.entity;

import java.util.List;

//业务联系单 新建
public class DiarySetIdea extends MessagesInfo{
	private String ideaType; // 工作联系单类型
	private String diaryId;//工作日志ID
	private String ideaContent;//工作联系单内容
	/**
	 * Recipients of the slip as WorkFlowFieldInfo entries; no constructor fills it, so it is null
	 * until setAcceptUserList is called.
	 */
	private List<WorkFlowFieldInfo>acceptUserList;
	private String diaryUserCode;//日志发布人ID
	private String diaryTime;//日志时间
	public DiarySetIdea() {}
	
	public String getIdeaType() {
		return ideaType;
	}

	public void setIdeaType(String ideaType) {
		this.ideaType = ideaType;
	}

	public String getDiaryId() {
		return diaryId;
	}

	public void setDiaryId(String diaryId) {
		this.diaryId = diaryId;
	}

	public String getIdeaContent() {
		return ideaContent;
	}

	public void setIdeaContent(String ideaContent) {
		this.ideaContent = ideaContent;
	}

	public List<WorkFlowFieldInfo> getAcceptUserList() {
		return acceptUserList;
	}

	public void setAcceptUserList(List<WorkFlowFieldInfo> acceptUserList) {
		this.acceptUserList = acceptUserList;
	}

	public String getDiaryUserCode() {
		return diaryUserCode;
	}

	public void setDiaryUserCode(String diaryUserCode) {
		this.diaryUserCode = diaryUserCode;
	}

	public String getDiaryTime() {
		return diaryTime;
	}

	public void setDiaryTime(String diaryTime) {
		this.diaryTime = diaryTime;
	}
}
