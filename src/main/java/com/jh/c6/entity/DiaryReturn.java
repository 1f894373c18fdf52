/*
 * Extends MessagesInfo with three strings for a diary draft: its id, diarySlave and submission
 * time, each with a plain getter and setter.
 */
package com.jh.c6.entity;

/**
 * 日志草稿列表实体信息
 * @ClassName: DiaryReturn   
 */
public class DiaryReturn extends MessagesInfo {
	
	private String diaryId;
	private String diarySlave;
	private String diarySubTime;
	
	public String getDiaryId() {
		return diaryId;
	}
	public void setDiaryId(String diaryId) {
		this.diaryId = diaryId;
	}
	public String getDiarySlave() {
		return diarySlave;
	}
	public void setDiarySlave(String diarySlave) {
		this.diarySlave = diarySlave;
	}
	public String getDiarySubTime() {
		return diarySubTime;
	}
	public void setDiarySubTime(String diarySubTime) {
		this.diarySubTime = diarySubTime;
	}
	
	
}
