package com.jh.c6.sitemanage.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 自己的备注记录的包装类
 */
public class OwnSiteNotesNew extends MessagesInfo {

	/**
	 * Stays null until set; the list is kept as given, not copied.
	 */
	private List<OwnSiteNoteInfoNew> owNoteInfos;

	/**
	 * @return the owNoteInfos
	 */
	public List<OwnSiteNoteInfoNew> getOwNoteInfos() {
		return owNoteInfos;
	}

	/**
	 * @param owNoteInfos the owNoteInfos to set
	 */
	public void setOwNoteInfos(List<OwnSiteNoteInfoNew> owNoteInfos) {
		this.owNoteInfos = owNoteInfos;
	}
	
	
}
