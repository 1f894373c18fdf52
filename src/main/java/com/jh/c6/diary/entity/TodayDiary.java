/*
 * Holds a list of strings, per the class comment the dates for which today's diary must be
 * submitted; the list is returned as stored, so null means none was set.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 今天写日报需要提交的日报时间
 */
public class TodayDiary extends MessagesInfo {
	private List<String> diaryInfo;

	public List<String> getDiaryInfo() {
		return diaryInfo;
	}

	public void setDiaryInfo(List<String> diaryInfo) {
		this.diaryInfo = diaryInfo;
	}

}
