/*
 * Serializable holder for a list of WFAppType entries, with a plain getter and setter for it.
 */
package com.jh.c6.workflow.entity;

import java.io.Serializable;
import java.util.List;

public class AppTypes implements Serializable {
	private List<WFAppType> appTypeList;

	public List<WFAppType> getAppTypeList() {
		return appTypeList;
	}

	public void setAppTypeList(List<WFAppType> appTypeList) {
		this.appTypeList = appTypeList;
	}

}
