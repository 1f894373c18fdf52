/*
 * Three string fields with plain accessors on top of MessagesInfo: the submission timestamp, the
 * diary ID and the copied recipients.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;

/**
 * 日报提交后插入本地文件的数据实体
 */
public class DiaryReturn extends MessagesInfo {
	private String diarySubTime;// 日报提交日期时间戳
	private String diaryId;// 日报ID
	/**
	 * Recipients are a single String, in the same shape as dSlaveList in DiaryInfo.
	 */
	private String diarySlave;// 日报抄送人列表
	public String getDiarySubTime() {
		return diarySubTime;
	}

	public void setDiarySubTime(String diarySubTime) {
		this.diarySubTime = diarySubTime;
	}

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

}
