/*
 * Serializable record of one task report: status, content, time, man-hours, progress, address,
 * head photo, role, ids and names. Most getters pass their field through CommonUtil.checkString.
 * getRepProgress and getRepManHour return the raw field, so those two can yield null.
 */
package com.jh.c6.entity;

import com.jh.c6.util.CommonUtil;

import java.io.Serializable;

public class TaskReports implements Serializable {
	
	private static final long serialVersionUID = 6143871293360758856L;
	private String repStatus;
	private String repContent;
	private String repTime;
	/**
	 * Man-hours are kept as text; nothing here parses them as a number.
	 */
	private String repManHour;
	private String repProgress;
	private String headPhoto;
	private String role;
	private String address;
	private String reportId;
	/**
	 * reporterName and reportName are separate fields with separate accessors.
	 */
	private String reporterName;
	private String reportName;
	public String getRepContent() {
		return CommonUtil.checkString(repContent);
	}

	public void setRepContent(String repContent) {
		// Content is trimmed before storing, so " done " becomes "done". repContent must not be
		// null, since trim() is called on it.
		this.repContent = repContent.trim();
	}

	public String getRepStatus() {
		return CommonUtil.checkString(repStatus);
	}

	public void setRepStatus(String repStatus) {
		this.repStatus = repStatus;
	}

	/**
	 * Returns the stored value as it is, null included.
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
