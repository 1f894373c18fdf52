/*
 * Holds a list of DiaryInfo entries for my-diary results, together with two submission-time
 * boundary strings, a manageDiary flag string and firstDiaryType. All of these are stored and
 * returned exactly as given.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 我的日报最新返回的数据
 */
public class MyDiaryNew extends MessagesInfo {
	/**
	 * Both bounds are plain strings, and no ordering between them is enforced here.
	 */
	private String maxDiarySubTime; // 小于提交时间的日报
	private String minDiarySubTime; // 大于提交时间的日报
	private String manageDiary; // 是否有领导批示
	private String firstDiaryType; //首要日程类别
	private List<DiaryInfo> diaryInfoList;// 日报的信息列表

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
