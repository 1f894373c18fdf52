/*
 * Returns workflow search results together with the app-type list. Both fields are public, so
 * callers can read or assign them directly without the accessors.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 搜索流程列表类
 */
public class WFSearchListResult extends MessagesInfo {
	/** 搜索流程的结果列表 */
	public List<WorkFlowSearchInfo> wfList;
	/** AppTypes 列表 */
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
