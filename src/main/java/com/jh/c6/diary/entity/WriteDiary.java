/*
 * Collects what the user enters to write a diary: content, date, how it was written, a local ID,
 * template IDs and an attachment list. It has no MessagesInfo base and no Serializable marker, so
 * it is a plain input bean.
 */
package com.jh.c6.diary.entity;

import java.util.List;

public class WriteDiary {
	
	private String diaryContent; //日报内容
	private String diaryTime;  //日报时间
	/**
	 * Only the codes 1 (direct) and 2 (template) are documented; the setter accepts any string.
	 */
	private String writeType; //1：直接写，2：模板编写
	private String diaryId; //日报在本地的ID
	private String templateIds; //模板ID
	/**
	 * Attachment entries are strings; the getter returns the stored list itself, which is null if
	 * it was never set.
	 */
	private List<String > atachmentList; //附件列表
	public String getDiaryContent() {
		return diaryContent;
	}
	public void setDiaryContent(String diaryContent) {
		this.diaryContent = diaryContent;
	}
	public String getDiaryTime() {
		return diaryTime;
	}
	public void setDiaryTime(String diaryTime) {
		this.diaryTime = diaryTime;
	}
	public String getWriteType() {
		return writeType;
	}
	public void setWriteType(String writeType) {
		this.writeType = writeType;
	}
	public List<String> getAtachmentList() {
		return atachmentList;
	}
	public void setAtachmentList(List<String> atachmentList) {
		this.atachmentList = atachmentList;
	}
	public String getDiaryId() {
		return diaryId;
	}
	public void setDiaryId(String diaryId) {
		this.diaryId = diaryId;
	}
	public String getTemplateIds() {
		return templateIds;
	}
	public void setTemplateIds(String templateIds) {
		this.templateIds = templateIds;
	}
	
	
}
