/*
 * Carries three lists for one module response on top of what MessagesInfo holds: module entries,
 * picture news entries and text news entries.
 */
package com.jh.c6.portal.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * @类名: ModuleLists.java
 * @描述: 获取指定模块的所有可用信息信息
 * 
 * 
 */
public class ModuleLists extends MessagesInfo {
	private List<ModuleListInfo> moduleList;
	private List<PicNewsInfo> picNews;
	private List<TextNewsInfo> txtNews;

	public List<ModuleListInfo> getModuleList() {
		return moduleList;
	}

	/**
	 * Stores the given list by reference, so later changes to that list show through
	 * getModuleList; any list never set stays null.
	 */
	public void setModuleList(List<ModuleListInfo> moduleList) {
		this.moduleList = moduleList;
	}

	public List<PicNewsInfo> getPicNews() {
		return picNews;
	}

	public void setPicNews(List<PicNewsInfo> picNews) {
		this.picNews = picNews;
	}

	public List<TextNewsInfo> getTxtNews() {
		return txtNews;
	}

	public void setTxtNews(List<TextNewsInfo> txtNews) {
		this.txtNews = txtNews;
	}
}
