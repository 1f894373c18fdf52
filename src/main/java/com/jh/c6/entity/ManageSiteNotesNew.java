/*
 * Extends MessagesInfo with one list of ManageSiteNoteInfoNew records, stored and returned by
 * reference under the name manageSiteNoteInfos.
 */
package com.jh.c6.entity;

import java.util.List;

public class ManageSiteNotesNew extends MessagesInfo {

	private List<ManageSiteNoteInfoNew> manageSiteNoteInfos;

	public List<ManageSiteNoteInfoNew> getManageSiteNoteInfos() {
		return manageSiteNoteInfos;
	}

	public void setManageSiteNoteInfos(List<ManageSiteNoteInfoNew> manageSiteNoteInfos) {
		this.manageSiteNoteInfos = manageSiteNoteInfos;
	}
	
	
}
