/*
 * Response holder that getRelatedCall fills by parsing the server reply; beyond MessagesInfo it
 * carries only a list of related CallNew entries.
 */
package com.jh.c6.netcall.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 相关历史
 */
public class ReturnRelatedCall extends MessagesInfo {
	private List<CallNew> returnRelatedCallList;

	public List<CallNew> getReturnRelatedCallList() {
		return returnRelatedCallList;
	}

	public void setReturnRelatedCallList(List<CallNew> returnRelatedCallList) {
		this.returnRelatedCallList = returnRelatedCallList;
	}

}
