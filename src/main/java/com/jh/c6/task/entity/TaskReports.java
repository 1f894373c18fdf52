/*
 * Holds one progress report on a task: its text, status, progress, hours, time and location, and
 * the reporter's name, role and avatar. Most getters pass the field through
 * CommonUtil.checkString, but repProgress and repManHour do not. Only the content setter changes
 * its input.
 */
package com.jh.c6.task.entity;

import com.jh.c6.common.util.CommonUtil;

import java.io.Serializable;

/**
 * 汇报信息
 */
public class TaskReports implements Serializable{
	private static final long serialVersionUID = 6143871293360758856L;
	// 汇报内容;
	private String repContent;
	// 任务状态
	private String repStatus;
	//任务进度
	private String repProgress;
	//任务工时;
	private String repManHour;
	// 汇报时间
	private String repTime;
	// 汇报地址
	private String address;
	// 汇报人名称
	private String reporterName;
	// 汇报人头像URL
	private String headPhoto;
	// 汇报ID
	private String reportId;
	// 汇报名称
	private String reportName;
	//汇报人角色
	private String role;


	public String getRepContent() {
		return CommonUtil.checkString(repContent);
	}
	/**
	 * Trims surrounding whitespace but leaves null as null; for example "  half done " is stored
	 * as "half done".
	 */
	public void setRepContent(String repContent) {
		this.repContent = repContent == null ? null : repContent.trim();
	}
	public String getRepStatus() {
		return CommonUtil.checkString(repStatus);
	}
	public void setRepStatus(String repStatus) {
		this.repStatus = repStatus;
	}
	/**
	 * Returns the raw field, unlike most getters here, so an unset progress comes back as null.
	 * Progress and man-hours are strings, and no numeric format is checked.
	 */
	public String getRepProgress() {
		return repProgress;
	}
	public void setRepProgress(String repProgress) {
		this.repProgress = repProgress;
	}
	public String getRepManHour() {
		return repManHour;
	}
	public void setRepManHour(String repManHour) {
		this.repManHour = repManHour;
	}
	public String getRepTime() {
		return CommonUtil.checkString(repTime);
	}
	public void setRepTime(String repTime) {
		this.repTime = repTime;
	}
	public String getAddress() {
		return CommonUtil.checkString(address);
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getHeadPhoto() {
		return CommonUtil.checkString(headPhoto);
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	public String getReportId() {
		return CommonUtil.checkString(reportId);
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public String getReportName() {
		return CommonUtil.checkString(reportName);
	}
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	public String getReporterName() {
		return CommonUtil.checkString(reporterName);
	}
	public void setReporterName(String reporterName) {
		this.reporterName = reporterName;
	}
	public String getRole() {
		return CommonUtil.checkString(role);
	}
	public void setRole(String role) {
		this.role = role;
	}
}
