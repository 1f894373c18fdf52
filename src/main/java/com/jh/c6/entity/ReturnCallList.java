/*
 * Carries a list of Call records together with a total count and the id of the last record, on top
 * of the fields inherited from MessagesInfo.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 通话记录
 * 
 */
public class ReturnCallList extends MessagesInfo {
	private List<Call> returnCallList;
	/**
	 * Held apart from returnCallList and never derived from its size, so the two can differ.
	 */
	private long totalCall;// 总通话记录总条数
	/**
	 * Set by the caller; nothing here reads it from the last element of the list.
	 */
	private String lastCallId;// 最后一条ID

	public List<Call> getReturnCallList() {
		return returnCallList;
	}

	public void setReturnCallList(List<Call> returnCallList) {
		this.returnCallList = returnCallList;
	}

	public long getTotalCall() {
		return totalCall;
	}

	public void setTotalCall(long totalCall) {
		this.totalCall = totalCall;
	}

	public String getLastCallId() {
		return lastCallId;
	}

	public void setLastCallId(String lastCallId) {
		this.lastCallId = lastCallId;
	}
}
