/*
 * Extends MessagesInfo with three lists carried together: ModuleListInfo entries, PicNewsInfo
 * items and TextNewsInfo items. Each is stored and returned by reference and stays null until its
 * setter is called.
 */
package com.jh.c6.entity;

import java.util.List;

public class ModuleLists extends MessagesInfo {

	private List<ModuleListInfo> moduleList;
	private List<PicNewsInfo> picNews;
	private List<TextNewsInfo> txtNews;
	public List<ModuleListInfo> getModuleList() {
		return moduleList;
	}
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
