/*
 * Gathers portal data for one response: a default portal id, the portal list, module lists and
 * picture and text news, on top of the fields inherited from MessagesInfo.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 门户信息
 * 
 */
public class PortalEst extends MessagesInfo {
	/**
	 * A plain string; nothing here checks that it matches an entry in portalInfos.
	 */
	private String defPort; // 默认门户ID

	private List<PortalInfoEst> portalInfos; // 门户信息

	/**
	 * Stored apart from portalInfos, with no link kept between the two lists.
	 */
	private List<ModuleListInfo> moduleLists; // 模块类型集合

	/**
	 * PicNewsInfo is the same item type that PicNews carries.
	 */
	private List<PicNewsInfo> picNews;// 图片新闻

	/**
	 * Null until setTxtNews is called.
	 */
	private List<TextNewsInfo> txtNews;// 文字新闻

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
