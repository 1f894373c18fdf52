package com.jh.c6.contacts.entity;

import com.jh.c6.common.entity.MessagesInfo;
import java.util.List;

/**
 * Reply of createGroups: the server ids of the new groups, in the order of the names sent.
 */
public class ReturnIds extends MessagesInfo {
	private List<String> ids;

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

}
