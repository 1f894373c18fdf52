/*
 * Extends MessagesInfo with a list of govInfo entries, the entity type that the to-do message
 * cache reads and writes.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class GovInfoList extends MessagesInfo {
	private List<govInfo> wfmessage;

	public List<govInfo> getWfmessage() {
		return wfmessage;
	}

	public void setWfmessage(List<govInfo> wfmessage) {
		this.wfmessage = wfmessage;
	}
	
}
