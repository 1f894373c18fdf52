/*
 * Serializable holder that pairs a list of SystemModuleInfo entries with the message data
 * inherited from MessagesInfo.
 */
package com.jh.c6.common.entity;

import java.io.Serializable;
import java.util.List;

public class SysModuleLists extends MessagesInfo implements Serializable {

	/**
	 * infos stays null until setInfos is called.
	 */
	private List<SystemModuleInfo> infos;

	public List<SystemModuleInfo> getInfos() {
		return infos;
	}

	/**
	 * Stores the caller's list reference directly, so later changes to that list show through
	 * getInfos.
	 */
	public void setInfos(List<SystemModuleInfo> infos) {
		this.infos = infos;
	}

}
