/*
 * Despite its name, holds the fields of a single diary entry, not a collection: ID, covered day,
 * content, review opinion and round, submitter name and copied recipients, on top of MessagesInfo.
 * Unlike DiaryInfo it has no submission time or avatar field.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;

/**
 * 日报的信息列表
 */
public class DiaryInfoList extends MessagesInfo implements Serializable {

	/**
	 * The class declares Serializable directly, so this version number governs its serialized
	 * form.
	 */
	private static final long serialVersionUID = 1L;
	private String dId; // 日报ID
	private String dTime; // 日报所写当天时间
	private String dContent; // 日报内容
	private String dIdea; // 领导批阅意见
	private String dTurn; // 领导批阅轮次
	private String dUserName; // 提交人名称
	private String dSlaveList; // 抄送人信息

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
	 * Static accessor that just returns the serial version constant and is not tied to any
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
