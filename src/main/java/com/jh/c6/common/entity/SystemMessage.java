/*
 * Extends MessagesInfo with counters for messages, calls, tasks and wf items, each held as a
 * current number and a total, plus a delivery-count list and three text fields for the service
 * time and the first call. All members are plain fields with getters and setters, and no method
 * relates a number to its total or parses the text.
 */
package com.jh.c6.common.entity;

import com.jh.c6.portal.entity.MessageDeliveryCount;

import java.util.ArrayList;

public class SystemMessage extends MessagesInfo {
	// 消息数
	private long messageNum;
	// 消息总数
	private long messageNumTotal;
	/**
	 * Like the commented pairs, wfNum and wfNumTotal are independent longs, and nothing here keeps
	 * wfNum at or below wfNumTotal.
	 */
	private long wfNum;
	private long wfNumTotal;
	// 通知数
	private long callNum;
	// 通知总数
	private long callNumTotal;
	// 消息发布通知列表
	private ArrayList<MessageDeliveryCount> xxfbMessageCountList;
	// 任务数
	private long taskNum;
	// 任务总数
	private long taskNumTotal;
	// 服务时间
	private String serviceTime;
	// 首条通知发送时间
	private String firstCallSendTime;
	// 首条通知内容
	private String firstCallContent;
	/**
	 * Returns the stored list itself, or null if setXxfbMessageCountList was never called.
	 */
	public ArrayList<MessageDeliveryCount> getXxfbMessageCountList() {
		return xxfbMessageCountList;
	}

	public void setXxfbMessageCountList(
			ArrayList<MessageDeliveryCount> xxfbMessageCountList) {
		this.xxfbMessageCountList = xxfbMessageCountList;
	}

	public long getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(long messageNum) {
		this.messageNum = messageNum;
	}

	public long getMessageNumTotal() {
		return messageNumTotal;
	}

	public void setMessageNumTotal(long messageNumTotal) {
		this.messageNumTotal = messageNumTotal;
	}

	public long getCallNum() {
		return callNum;
	}

	public void setCallNum(long callNum) {
		this.callNum = callNum;
	}

	public long getWfNum() {
		return wfNum;
	}

	public void setWfNum(long wfNum) {
		this.wfNum = wfNum;
	}

	public long getCallNumTotal() {
		return callNumTotal;
	}

	public void setCallNumTotal(long callNumTotal) {
		this.callNumTotal = callNumTotal;
	}

	public long getWfNumTotal() {
		return wfNumTotal;
	}

	public void setWfNumTotal(long wfNumTotal) {
		this.wfNumTotal = wfNumTotal;
	}

	public long getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(long taskNum) {
		this.taskNum = taskNum;
	}

	public long getTaskNumTotal() {
		return taskNumTotal;
	}

	public void setTaskNumTotal(long taskNumTotal) {
		this.taskNumTotal = taskNumTotal;
	}


	/**
	 * Times are kept as raw strings in whatever format the caller supplies.
	 */
	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getFirstCallSendTime() {
		return firstCallSendTime;
	}

	public void setFirstCallSendTime(String firstCallSendTime) {
		this.firstCallSendTime = firstCallSendTime;
	}

	/**
	 * firstCallContent is independent of callNum, and nothing here clears it when the count is
	 * zero.
	 */
	public String getFirstCallContent() {
		return firstCallContent;
	}

	public void setFirstCallContent(String firstCallContent) {
		this.firstCallContent = firstCallContent;
	}
}
