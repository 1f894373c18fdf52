/*
 * Extends GroupInfo with a single folded flag, which is false until setFolded is called.
 */
package com.jh.c6.entity;

/**
 * @Description: 工作组信息
 */
public class GroupMemberInfo extends GroupInfo{

	private boolean folded;

	public boolean isFolded() {
		return folded;
	}

	public void setFolded(boolean folded) {
		this.folded = folded;
	}
}
