/*
 * Adds a folded flag to GroupInfo, false until setFolded is called.
 */
package com.jh.c6.contacts.entity;

public class GroupMemberInfo extends GroupInfo {
	private boolean folded;

	public boolean isFolded() {
		return folded;
	}

	public void setFolded(boolean folded) {
		this.folded = folded;
	}

}
