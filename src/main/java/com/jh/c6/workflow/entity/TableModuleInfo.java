/*
 * Serializable MessagesInfo subclass holding a list of RowModuleInfo rows.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.entity.RowModuleInfo;

import java.io.Serializable;
import java.util.List;

public class TableModuleInfo extends MessagesInfo implements Serializable {

	/**
	 * Package-private, unlike the other entity fields here, so classes in this package can reach
	 * it without the accessors.
	 */
	List<RowModuleInfo> moduleInfos;

	public List<RowModuleInfo> getModuleInfos() {
		return moduleInfos;
	}

	public void setModuleInfos(List<RowModuleInfo> moduleInfos) {
		this.moduleInfos = moduleInfos;
	}
}
