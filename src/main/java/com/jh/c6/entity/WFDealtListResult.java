/*
 * Wraps the list of already-handled workflow items in a MessagesInfo response. The list is stored
 * and returned by reference, not copied.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 处理事务List
 **/
public class WFDealtListResult extends MessagesInfo {
	/** 已办事务列表 */
	private List<WorkFlowDealInfo> wfDealtList;

	public List<WorkFlowDealInfo> getWfDealtList() {
		return wfDealtList;
	}

	public void setWfDealtList(List<WorkFlowDealInfo> wfDealtList) {
		this.wfDealtList = wfDealtList;
	}
}
