/*
 * Wraps the list of start and end notes that a site manager views, together with the fields
 * inherited from MessagesInfo.
 */
package com.jh.c6.sitemanage.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 获取站长查看添加备注的结果集的包装类
 */
public class ManageSiteNotesNew extends MessagesInfo {
	private List<ManageSiteNoteInfoNew> manageSiteNoteInfos;

	/**
	 * @return the manageSiteNoteInfos
	 */
	public List<ManageSiteNoteInfoNew> getManageSiteNoteInfos() {
		return manageSiteNoteInfos;
	}

	/**
	 * @param manageSiteNoteInfos the manageSiteNoteInfos to set
	 */
	public void setManageSiteNoteInfos(List<ManageSiteNoteInfoNew> manageSiteNoteInfos) {
		this.manageSiteNoteInfos = manageSiteNoteInfos;
	}
	
	
}
