package com.jh.c6.entity;

import java.util.List;

/**
 * 今日的日报
 */
public class TodayDiary extends MessagesInfo {
	/** 当前日期的所有日报的描述 */
	private List<String> diaryInfo;

	/**
	 * 当前日期的所有日报的描述
	 * 
	 * @return List<String>
	 */
	public List<String> getDiaryInfo() {
		return diaryInfo;
	}

	/**
	 * 当前日期的所有日报的描述
	 * 
	 * @param diaryInfo
	 *            void
	 */
	public void setDiaryInfo(List<String> diaryInfo) {
		// Keeps the caller's list itself, not a copy, and null is stored as given.
		this.diaryInfo = diaryInfo;
	}

}
