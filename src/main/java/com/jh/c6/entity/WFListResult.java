/*
 * Wraps a list of WorkFlowList entries in a MessagesInfo response. The getter and setter pass the
 * same list reference through.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 工作流列表 List<WorkFlowList>
 **/
public class WFListResult extends MessagesInfo {
	/** 工作流列表 */
	private List<WorkFlowList> wfList;

	public List<WorkFlowList> getWfList() {
		return wfList;
	}

	public void setWfList(List<WorkFlowList> wfList) {
		this.wfList = wfList;
	}

}
