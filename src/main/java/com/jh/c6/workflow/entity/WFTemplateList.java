/*
 * MessagesInfo subclass wrapping a list of WFTemplate entries, each a temID and temName pair.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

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
