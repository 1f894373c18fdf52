/*
 * Serializable MessagesInfo subtype describing one task: id, name, begin and end times, progress,
 * content, user name, role, head photo, two status flags, and its comment and report lists. Most
 * string getters pass their field through CommonUtil.checkString. getIsFinish supplies its own
 * default, and the two lists are returned as stored. Several properties can be reached under two
 * accessor names that share one field.
 */
package com.jh.c6.entity;

import com.jh.c6.util.CommonUtil;

import java.io.Serializable;
import java.util.List;

public class TaskInfos extends MessagesInfo implements Serializable {
	private static final long serialVersionUID = -7125730330092279286L;
	private String taskId;
	private String taskName;
	private String taskBeginTime;
	private String taskEndTime;
	private String taskProgress;
	private String taskContent;
	private String userName;
	/**
	 * Starts at "0", so a new instance reports "0" from getIsFinish until a setter changes it.
	 */
	private String isFinish="0";
	private String headPhoto;
	private String role;
	/**
	 * Shared by isIsOutTime/setIsOutTime and isOutTime/setOutTime. isAdjust below is shared the
	 * same way by its two pairs.
	 */
	private boolean isOutTime;
	private boolean isAdjust;
	private List<TaskComments> taskComments;
	private List<TaskReports> taskReports;
	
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

	public boolean isIsOutTime() {
		return isOutTime;
	}

	public void setIsOutTime(boolean isOutTime) {
		this.isOutTime = isOutTime;
	}

	public boolean isIsAdjust() {
		return isAdjust;
	}

	public void setIsAdjust(boolean isAdjust) {
		this.isAdjust = isAdjust;
	}
	
	/**
	 * Returned as stored, with no null handling, unlike the string getters.
	 */
	public List<TaskComments> getTaskComments() {
		return taskComments;
	}

	public void setTaskComments(List<TaskComments> taskComments) {
		this.taskComments = taskComments;
	}

	/**
	 * A second name for taskComments: it returns and replaces the same list as getTaskComments and
	 * setTaskComments.
	 */
	public List<TaskComments> getTaskComemnts() {
		return taskComments;
	}

	public void setTaskComemnts(List<TaskComments> comemnts) {
		this.taskComments = comemnts;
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

	public boolean isOutTime() {
		return isOutTime;
	}

	public void setOutTime(boolean isOutTime) {
		this.isOutTime = isOutTime;
	}

	public boolean isAdjust() {
		return isAdjust;
	}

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
	 * Maps null to "1" instead of calling CommonUtil.checkString. After setIsFinish(null) this
	 * returns "1", while a new object still returns "0" from the initializer.
	 */
	public String getIsFinish() {
		return isFinish==null?"1":isFinish;
	}

	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}
}
