/*
 * MessagesInfo subclass with a list of WorkFlowSearchInfo entries and a list of WFAppType entries.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class WFSearchListResult extends MessagesInfo{
	/**
	 * Both lists are public fields as well as having accessors, so code can replace them without
	 * going through the setters.
	 */
	public List<WorkFlowSearchInfo> wfList;
	public List<WFAppType> appTypeList;
	
	public List<WorkFlowSearchInfo> getWfList() {
		return wfList;
	}

	public void setWfList(List<WorkFlowSearchInfo> wfList) {
		this.wfList = wfList;
	}

	public List<WFAppType> getAppTypeList() {
		return appTypeList;
	}

	public void setAppTypeList(List<WFAppType> appTypeList) {
		this.appTypeList = appTypeList;
	}
}
