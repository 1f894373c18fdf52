package com.jh.c6.common.util;

import java.util.Calendar;

/**
 * 解析日记时间文本("yyyy/MM/dd"或"yyyy-MM-dd", 可带时间), 取年月、年月日、日和星期。
 * 无法解析时各项为空文本。
 */
public class DateParse {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	private Calendar calendar;

	public DateParse(String time) {
		java.util.Date date = null;
		if (time != null) {
			String day = time.trim().replace('/', '-');
			int space = day.indexOf(' ');
			if (space > 0) {
				day = day.substring(0, space);
			}
			date = CommonUtil.getDateForString(day, "yyyy-MM-dd");
		}
		if (date != null) {
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		}
	}

	/** 如"2014年05月" */
	public String getYearAndMonth() {
		if (calendar == null) {
			return "";
		}
		return String.format("%d年%02d月", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1);
	}

	/** 如"2014年05月06日" */
	public String getYearAndMonthAndDay() {
		if (calendar == null) {
			return "";
		}
		return getYearAndMonth() + String.format("%02d日", calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** 如"06" */
	public String getDay() {
		if (calendar == null) {
			return "";
		}
		return String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** 如"星期二" */
	public String getWeeks() {
		if (calendar == null) {
			return "";
		}
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
