/*
 * Serializable wrapper around a list of WFAppType entries; the setter stores the caller's list and
 * the getter returns that same list.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

public class AppTypes implements Serializable{
	private List<WFAppType> appTypeList;

	public List<WFAppType> getAppTypeList() {
		return appTypeList;
	}

	public void setAppTypeList(List<WFAppType> appTypeList) {
		this.appTypeList = appTypeList;
	}
	
}
