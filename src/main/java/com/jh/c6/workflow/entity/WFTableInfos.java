/*
 * MessagesInfo subclass holding the rows of a table as a list of WFTableRowInfo.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class WFTableInfos extends MessagesInfo {

	private List<WFTableRowInfo> rowInfos;

	public List<WFTableRowInfo> getRowInfos() {
		return rowInfos;
	}

	public void setRowInfos(List<WFTableRowInfo> rowInfos) {
		this.rowInfos = rowInfos;
	}

}
