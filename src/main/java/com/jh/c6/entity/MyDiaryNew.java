/*
 * Extends MessagesInfo with a list of DiaryInfo entries plus String fields for manageDiary, the
 * earliest and latest diary submission times, and a first diary type. The times are plain strings,
 * so the class neither parses them nor checks that the minimum comes before the maximum.
 */
package com.jh.c6.entity;

import java.util.List;

public class MyDiaryNew extends MessagesInfo {

	private String manageDiary;

	private List<DiaryInfo> diaryInfoList;
	
	/**
	 * Set apart from diaryInfoList and not recomputed when the list changes, so a caller that
	 * replaces the list must update both time bounds itself.
	 */
	private String minDiarySubTime;
	
	private String maxDiarySubTime;
	private String firstDiaryType;
	
	public String getManageDiary() {
		return manageDiary;
	}

	public void setManageDiary(String manageDiary) {
		this.manageDiary = manageDiary;
	}

	public String getMaxDiarySubTime() {
		return maxDiarySubTime;
	}

	public void setMaxDiarySubTime(String maxDiarySubTime) {
		this.maxDiarySubTime = maxDiarySubTime;
	}

	public String getMinDiarySubTime() {
		return minDiarySubTime;
	}

	public void setMinDiarySubTime(String minDiarySubTime) {
		this.minDiarySubTime = minDiarySubTime;
	}

	public List<DiaryInfo> getDiaryInfoList() {
		return diaryInfoList;
	}

	public void setDiaryInfoList(List<DiaryInfo> diaryInfoList) {
		this.diaryInfoList = diaryInfoList;
	}

	public String getFirstDiaryType() {
		return firstDiaryType;
	}

	public void setFirstDiaryType(String firstDiaryType) {
		this.firstDiaryType = firstDiaryType;
	}

}
