/*
 * Serializable MessagesInfo subtype that holds a list of RowModuleInfo rows.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

public class TableModuleInfo extends MessagesInfo implements Serializable {

	/**
	 * Package-private, so code in this package can read or replace it without the accessors.
	 */
	List<RowModuleInfo> moduleInfos;

	public List<RowModuleInfo> getModuleInfos() {
		return moduleInfos;
	}

	public void setModuleInfos(List<RowModuleInfo> moduleInfos) {
		this.moduleInfos = moduleInfos;
	}
}
