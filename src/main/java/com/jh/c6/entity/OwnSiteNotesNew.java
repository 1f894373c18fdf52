/*
 * Carries a list of OwnSiteNoteInfoNew records, which add coordinates, on top of the fields
 * inherited from MessagesInfo.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 现场笔记-多条实体
 * 
 */
public class OwnSiteNotesNew extends MessagesInfo {
	/**
	 * Null until set, and shared by reference with whoever set it.
	 */
	private List<OwnSiteNoteInfoNew> owNoteInfos;

	public List<OwnSiteNoteInfoNew> getOwNoteInfos() {
		return owNoteInfos;
	}

	public void setOwNoteInfos(List<OwnSiteNoteInfoNew> owNoteInfos) {
		this.owNoteInfos = owNoteInfos;
	}

}
