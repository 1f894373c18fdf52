/*
 * Carries a list of OwnSiteNoteInfo records on top of the fields inherited from MessagesInfo.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 现场笔记-多条实体
 * 
 */
public class OwnSiteNotes extends MessagesInfo {
	/**
	 * Null until set; no empty list is created by default.
	 */
	private List<OwnSiteNoteInfo> owNoteInfos;

	public List<OwnSiteNoteInfo> getOwNoteInfos() {
		return owNoteInfos;
	}

	public void setOwNoteInfos(List<OwnSiteNoteInfo> owNoteInfos) {
		this.owNoteInfos = owNoteInfos;
	}

}
