/*
 * Extends MessagesInfo with a single call-count value, kept as a String rather than a number.
 */
package com.jh.c6.netcall.entity;

import com.jh.c6.common.entity.MessagesInfo;

public class CallCount extends MessagesInfo {
	private String callCount;

	public String getCallCount() {
		return callCount;
	}

	public void setCallCount(String callCount) {
		this.callCount = callCount;
	}
}
