/*
 * Carries a leader's review action on one diary: the kind of action, the diary's ID and date, the
 * review text, the receiving users and a diaryUserCode string. All values are stored as given, and
 * nothing checks that ideaType is one of the listed codes.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.List;

/**
 * 领导批阅时的返回的实体信息
 */
public class DiarySetIdea extends MessagesInfo {
	private String ideaType; // 提交类型(0：提交(首轮)，1：修改(修改批示)，2：补充批阅，3：新增抄送)
	private String diaryId;// 日报ID
	private String ideaContent;// 领导批阅信息
	private String diaryTime; //日报日期
	/**
	 * Receivers are WorkFlowFieldInfo objects from the workflow package; the getter hands back the
	 * stored list itself, so changes made through it affect this object.
	 */
	private List<WorkFlowFieldInfo> acceptUserList;// 接收人列表
	private String diaryUserCode;

	public String getDiaryUserCode() {
		return diaryUserCode;
	}

	public void setDiaryUserCode(String diaryUserCode) {
		this.diaryUserCode = diaryUserCode;
	}

	public String getIdeaType() {
		return ideaType;
	}

	public void setIdeaType(String ideaType) {
		this.ideaType = ideaType;
	}

	public String getDiaryId() {
		return diaryId;
	}

	public void setDiaryId(String diaryId) {
		this.diaryId = diaryId;
	}

	public String getIdeaContent() {
		return ideaContent;
	}

	public void setIdeaContent(String ideaContent) {
		this.ideaContent = ideaContent;
	}

	public List<WorkFlowFieldInfo> getAcceptUserList() {
		return acceptUserList;
	}

	public void setAcceptUserList(List<WorkFlowFieldInfo> acceptUserList) {
		this.acceptUserList = acceptUserList;
	}

	public String getDiaryTime() {
		return diaryTime;
	}

	public void setDiaryTime(String diaryTime) {
		this.diaryTime = diaryTime;
	}

}
