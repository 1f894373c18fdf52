package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;

/**
 * 日报详情(getDiaryDetails的返回结果)
 */
public class DiaryDetails extends MessagesInfo {
	private static final long serialVersionUID = 1L;
}
