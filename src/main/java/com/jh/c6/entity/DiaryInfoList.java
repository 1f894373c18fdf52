/*
 * Diary entry carried on a MessagesInfo result, with the same string fields as DiaryInfo except
 * submission time and head photo. Neither class converts to the other, so copying between them is
 * done field by field.
 */
package com.jh.c6.entity;

import java.io.Serializable;

/**
 *工作汇报-我的工作日志实体类
 */
public class DiaryInfoList extends MessagesInfo implements Serializable {

	/**
	 * Also returned by the static getSerialversionuid below.
	 */
	private static final long serialVersionUID = 1L;

	private String dId;

	private String dTime;

	private String dContent;

	private String dIdea;

	private String dTurn;

	private String dUserName;

	private String dSlaveList;

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	public String getdTime() {
		return dTime;
	}

	public void setdTime(String dTime) {
		this.dTime = dTime;
	}

	public String getdContent() {
		return dContent;
	}

	public void setdContent(String dContent) {
		this.dContent = dContent;
	}

	public String getdIdea() {
		return dIdea;
	}

	public void setdIdea(String dIdea) {
		this.dIdea = dIdea;
	}

	public String getdTurn() {
		return dTurn;
	}

	public void setdTurn(String dTurn) {
		this.dTurn = dTurn;
	}

	public String getdUserName() {
		return dUserName;
	}

	public void setdUserName(String dUserName) {
		this.dUserName = dUserName;
	}

	public String getdSlaveList() {
		return dSlaveList;
	}

	public void setdSlaveList(String dSlaveList) {
		this.dSlaveList = dSlaveList;
	}

	/**
	 * Static, so it returns the constant without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
