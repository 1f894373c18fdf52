/*
 * Bundles in one MessagesInfo subtype a defPort string, a list of PortalInfoEst entries, module
 * entries, picture news and text news, so a single object can carry all of them together. Every
 * field is null until its setter runs, and each list setter keeps the caller's list reference
 * instead of copying it.
 */
package com.jh.c6.portal.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * @类名: PortalEst.java
 * @描述: 一键获取所有信息
 * 
 * 
 */
public class PortalEst extends MessagesInfo {
	private String defPort;
	private List<PortalInfoEst> portalInfos;
	private List<ModuleListInfo> moduleLists;
	private List<PicNewsInfo> picNews;
	private List<TextNewsInfo> txtNews;

	public String getDefPort() {
		return defPort;
	}

	public void setDefPort(String defPort) {
		this.defPort = defPort;
	}

	public List<PortalInfoEst> getPortalInfos() {
		return portalInfos;
	}

	public void setPortalInfos(List<PortalInfoEst> portalInfos) {
		this.portalInfos = portalInfos;
	}

	public List<ModuleListInfo> getModuleLists() {
		return moduleLists;
	}

	public void setModuleLists(List<ModuleListInfo> moduleLists) {
		this.moduleLists = moduleLists;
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
