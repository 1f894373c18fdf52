/*
 * Holds a list of application modules alongside the fields inherited from MessagesInfo, and is
 * marked Serializable so it can be written out.
 */
package com.jh.c6.appfactory.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class ApplyModuleLists extends MessagesInfo implements Serializable {
	private List<ApplicationModuleInfo> infos;

	public List<ApplicationModuleInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<ApplicationModuleInfo> infos) {
		this.infos = infos;
	}
}
