/*
 * Carries one task for display: its times, progress and content, its outTime and adjust flags, its
 * finish state, a role, user name and avatar, and its comment and report lists. Most String
 * getters run the field through CommonUtil.checkString, while arrangeID and arrangeName return the
 * raw field. Several properties have two accessor pairs over one field, so either name reads and
 * writes the same value.
 */
package com.jh.c6.task.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.util.CommonUtil;

import java.io.Serializable;
import java.util.List;

public class TaskInfos extends MessagesInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String taskId;
	private String taskName;
	private String taskBeginTime;
	private String taskEndTime;
	private String taskProgress;
	private String taskContent;
	private boolean isOutTime;
	private boolean isAdjust;
	/**
	 * Starts at "0" so a new object reads as unfinished; see getIsFinish for how null is read.
	 */
	private String isFinish = "0";//0未完成1已完成
	private List<TaskComments> taskComments;
	private List<TaskReports> taskReports;
	private String role;
	private String headPhoto;
	private String userName;
	
	private String arrangeID;
	private String arrangeName;
	
	
	public String getTaskId() {
		return CommonUtil.checkString(taskId);
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getTaskName() {
		return CommonUtil.checkString(taskName);
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	
	public String getTaskBeginTime() {
		return CommonUtil.checkString(taskBeginTime);
	}
	public void setTaskBeginTime(String taskBeginTime) {
		this.taskBeginTime = taskBeginTime;
	}
	public String getTaskEndTime() {
		return CommonUtil.checkString(taskEndTime);
	}
	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}
	public String getTaskProgress() {
		return CommonUtil.checkString(taskProgress);
	}
	public void setTaskProgress(String taskProgress) {
		this.taskProgress = taskProgress;
	}
	public String getTaskContent() {
		return CommonUtil.checkString(taskContent);
	}
	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}
	/**
	 * This pair and isOutTime/setOutTime below all touch the same field; bean tools see them as
	 * two properties, isOutTime and outTime, that always agree.
	 */
	public boolean isIsOutTime() {
		return isOutTime;
	}
	public void setIsOutTime(boolean isOutTime) {
		this.isOutTime = isOutTime;
	}
	/**
	 * Same double mapping as the outTime flag: this pair and isAdjust/setAdjust share one field.
	 */
	public boolean isIsAdjust() {
		return isAdjust;
	}
	public void setIsAdjust(boolean isAdjust) {
		this.isAdjust = isAdjust;
	}
	
	public List<TaskComments> getTaskComments() {
		return taskComments;
	}
	public void setTaskComments(List<TaskComments> taskComments) {
		this.taskComments = taskComments;
	}
	
	/**
	 * A second spelling of the comments accessors; both pairs share the taskComments field, so a
	 * list set through one is returned by the other. The list itself is handed back, not copied.
	 */
	public List<TaskComments> getTaskComemnts() {
		return taskComments;
	}
	public void setTaskComemnts(List<TaskComments> taskComments) {
		this.taskComments = taskComments;
	}
	
	public List<TaskReports> getTaskReports() {
		return taskReports;
	}
	public void setTaskReports(List<TaskReports> taskReports) {
		this.taskReports = taskReports;
	}
	public String getRole() {
		return CommonUtil.checkString(role);
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getHeadPhoto() {
		return CommonUtil.checkString(headPhoto);
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	/**
	 * @return isOutTime
	 */
	
	public boolean isOutTime() {
		return isOutTime;
	}
	/**
	 * @param isOutTime 要设置的 isOutTime
	 */
	
	public void setOutTime(boolean isOutTime) {
		this.isOutTime = isOutTime;
	}
	/**
	 * @return isAdjust
	 */
	
	public boolean isAdjust() {
		return isAdjust;
	}
	/**
	 * @param isAdjust 要设置的 isAdjust
	 */
	
	public void setAdjust(boolean isAdjust) {
		this.isAdjust = isAdjust;
	}
	
	public String getUserName() {
		return CommonUtil.checkString(userName);
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * A null field reads as "1", so setIsFinish(null) makes the task look finished, while a fresh
	 * object reads "0" from the initial value; any other string, such as "2", is returned
	 * unchanged.
	 */
	public String getIsFinish() {
		return isFinish == null? "1" : isFinish;
	}
	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}
	/**
	 * Unlike most String getters here, this one returns the field as stored, without
	 * CommonUtil.checkString, so an unset ID comes back as null; getArrangeName behaves the same.
	 */
	public String getArrangeID() {
		return arrangeID;
	}
	public void setArrangeID(String arrangeID) {
		this.arrangeID = arrangeID;
	}
	public String getArrangeName() {
		return arrangeName;
	}
	public void setArrangeName(String arrangeName) {
		this.arrangeName = arrangeName;
	}
	
}
