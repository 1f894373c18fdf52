/*
 * Holds per-account counters, flags and a first-call message for the logged-in account;
 * LoginResultNew carries one instance in its accountBuiness field. The class only stores values:
 * no setter validates or derives anything, and each getter returns exactly what was last set, with
 * ints defaulting to 0 and references to null.
 */
package com.jh.c6.login.entity;

import com.jh.c6.portal.entity.MessageDeliveryCount;

import java.util.ArrayList;

public class AccountBusiness {
	private int messageCount;
	private int isVisited;// 个人信息是否查看过
	private int authorityBind;// 账户绑定
	private int rightful;
	private int taskCount;// 分配的任务个数
	private int workCount;
	/**
	 * Kept separately from messageCount; setting one never updates the other.
	 */
	private int mesCount;// 信息数目
	/**
	 * Held as a raw string; no date parsing happens in this class.
	 */
	private String firstCallSendTime;
	private String firstCallContent;
	private int companyBind;
	/**
	 * The setter stores the caller's list reference, so later changes to that list are visible
	 * through the getter.
	 */
	private ArrayList<MessageDeliveryCount> xxfbMessageCountList;

	public ArrayList<MessageDeliveryCount> getXxfbMessageCountList() {
		return xxfbMessageCountList;
	}

	public void setXxfbMessageCountList(
			ArrayList<MessageDeliveryCount> xxfbMessageCountList) {
		this.xxfbMessageCountList = xxfbMessageCountList;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public int getMesCount() {
		return mesCount;
	}

	public void setMesCount(int mesCount) {
		this.mesCount = mesCount;
	}

	public int getWorkCount() {
		return workCount;
	}

	public void setWorkCount(int workCount) {
		this.workCount = workCount;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public int getIsVisited() {
		return isVisited;
	}

	public void setIsVisited(int isVisited) {
		this.isVisited = isVisited;
	}

	public int getAuthorityBind() {
		return authorityBind;
	}

	public void setAuthorityBind(int authorityBind) {
		this.authorityBind = authorityBind;
	}

	public int getRightful() {
		return rightful;
	}

	public void setRightful(int rightful) {
		this.rightful = rightful;
	}

	public String getFirstCallSendTime() {
		return firstCallSendTime;
	}

	public void setFirstCallSendTime(String firstCallSendTime) {
		this.firstCallSendTime = firstCallSendTime;
	}

	public String getFirstCallContent() {
		return firstCallContent;
	}

	public void setFirstCallContent(String firstCallContent) {
		this.firstCallContent = firstCallContent;
	}

	public int getCompanyBind() {
		return companyBind;
	}

	public void setCompanyBind(int companyBind) {
		this.companyBind = companyBind;
	}

}
