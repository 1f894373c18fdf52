/*
 * Extends MessagesInfo with a serializable list of ApplicationModuleInfo. The setter keeps the
 * caller's list reference, so later changes to that list show through getInfos.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 发布应用实体信息
 * @ClassName: ApplyModuleLists   
 */
public class ApplyModuleLists extends MessagesInfo implements Serializable {
	
	private List<ApplicationModuleInfo> infos;

	public List<ApplicationModuleInfo> getInfos() {
		return infos;
	}


	public void setInfos(List<ApplicationModuleInfo> infos) {
		this.infos = infos;
	}

}
