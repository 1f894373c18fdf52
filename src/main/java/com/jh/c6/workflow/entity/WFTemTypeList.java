/*
 * MessagesInfo subclass carrying a list of WFTemType entries through one getter and setter.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class WFTemTypeList extends MessagesInfo {
	private List<WFTemType> typeList;

	public List<WFTemType> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<WFTemType> typeList) {
		this.typeList = typeList;
	}

}
