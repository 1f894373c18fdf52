/*
 * Response holder that getCallListNew fills by parsing the server reply: a list of CallNew
 * entries, a totalCall count stored as a long, and a lastCallId string, each exposed through a
 * plain getter and setter.
 */
package com.jh.c6.netcall.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 新的通话历史记录
 */
public class ReturnCallListNew extends MessagesInfo {
	private String lastCallId;

	private List<CallNew> returnCallList;

	private long totalCall;

	public List<CallNew> getReturnCallList() {
		return returnCallList;
	}

	public void setReturnCallList(List<CallNew> returnCallList) {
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
