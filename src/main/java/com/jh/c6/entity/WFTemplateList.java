/*
 * Wraps a list of WFTemplate name and id pairs in a MessagesInfo response.
 */
package com.jh.c6.entity;

import java.util.List;

public class WFTemplateList extends MessagesInfo {
	private List<WFTemplate> temList;

	public List<WFTemplate> getTemList() {
		return temList;
	}

	public void setTemList(List<WFTemplate> temList) {
		this.temList = temList;
	}
}
