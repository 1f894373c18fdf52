/*
 * MessagesInfo subclass wrapping a list of WorkFlowDealInfo entries through one getter and setter.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class WFDealtListResult extends MessagesInfo {
	private List<WorkFlowDealInfo> wfDealtList;

	public List<WorkFlowDealInfo> getWfDealtList() {
		return wfDealtList;
	}

	public void setWfDealtList(List<WorkFlowDealInfo> wfDealtList) {
		this.wfDealtList = wfDealtList;
	}
}
