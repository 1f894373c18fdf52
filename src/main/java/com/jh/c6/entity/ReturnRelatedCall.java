/*
 * Carries the list of Call records that match a phone number, on top of the fields inherited from
 * MessagesInfo.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 手机号码对应的通话记录
 * 
 */
public class ReturnRelatedCall extends MessagesInfo {
	/**
	 * Null until set; the getter returns this same list.
	 */
	private List<Call> returnRelatedCallList;

	public List<Call> getReturnRelatedCallList() {
		return returnRelatedCallList;
	}

	public void setReturnRelatedCallList(List<Call> returnRelatedCallList) {
		this.returnRelatedCallList = returnRelatedCallList;
	}
}
