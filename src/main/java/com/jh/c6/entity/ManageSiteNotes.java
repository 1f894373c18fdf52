/*
 * Extends MessagesInfo with a list of ManageSiteNoteInfo records, exposed through two
 * getter/setter pairs, getManageSiteNoteInfos and getManagenoInfos, that both read and write the
 * single managenoInfos field.
 */
package com.jh.c6.entity;

import java.util.List;

public class ManageSiteNotes extends MessagesInfo {

	private List<ManageSiteNoteInfo> managenoInfos;

	public List<ManageSiteNoteInfo> getManageSiteNoteInfos() {
		return managenoInfos;
	}

	public void setManageSiteNoteInfos(List<ManageSiteNoteInfo> manageSiteNoteInfos) {
		this.managenoInfos = manageSiteNoteInfos;
	}

	public List<ManageSiteNoteInfo> getManagenoInfos() {
		return managenoInfos;
	}

	public void setManagenoInfos(List<ManageSiteNoteInfo> managenoInfos) {
		this.managenoInfos = managenoInfos;
	}
	
	
	
}
