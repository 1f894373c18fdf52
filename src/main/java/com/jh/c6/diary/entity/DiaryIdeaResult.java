/*
 * Holds a diary's ID, the leader's review opinion and the review round as plain strings on top of
 * MessagesInfo, with no validation or conversion of any field.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;

/**
 * 领导批示提交失败的返回结果
 */
public class DiaryIdeaResult extends MessagesInfo {
	private String dId;	//领导批示任务日报ID
	private String dIdea;	//任务日报领导批阅意见
	/**
	 * The round is kept as text, so comparing rounds numerically requires parsing it first.
	 */
	private String dTurn;	//领导批阅意见的轮次
	public String getdId() {
		return dId;
	}
	public void setdId(String dId) {
		this.dId = dId;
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
	
}
