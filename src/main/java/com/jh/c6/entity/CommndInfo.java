/*
 * Extends MessagesInfo with a list of CommandDetails, stored and returned as the same reference.
 */
package com.jh.c6.entity;

import java.util.List;

public class CommndInfo extends MessagesInfo {
	private List<CommandDetails> commndList;

	public List<CommandDetails> getCommndList() {
		return commndList;
	}

	public void setCommndList(List<CommandDetails> commndList) {
		this.commndList = commndList;
	}

}
