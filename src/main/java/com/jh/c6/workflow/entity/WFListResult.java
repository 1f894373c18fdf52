/*
 * MessagesInfo subclass carrying a list of WorkFlowList entries, the element type that
 * WorkFlowDBService caches.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class WFListResult extends MessagesInfo {
	private List<WorkFlowList> wfList;

	public List<WorkFlowList> getWfList() {
		return wfList;
	}

	public void setWfList(List<WorkFlowList> wfList) {
		this.wfList = wfList;
	}
}
