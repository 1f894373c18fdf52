/*
 * Wraps a list of WFTemType entries in a MessagesInfo response, stored by reference.
 */
package com.jh.c6.entity;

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
