/*
 * Reports the number of unwritten diary days as a String, not an int, so callers must parse it
 * before doing arithmetic and handle null or non-numeric values.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;

/**
 * 未写日报时间的天数
 */
public class UnWriteDiaryResult extends MessagesInfo {
	private String unWriteDays;//未写日报的天数

	public String getUnWriteDays() {
		return unWriteDays;
	}

	public void setUnWriteDays(String unWriteDays) {
		this.unWriteDays = unWriteDays;
	}

}
