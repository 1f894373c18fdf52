/*
 * Returns a table as a list of WFTableRowInfo rows inside a MessagesInfo response.
 */
package com.jh.c6.entity;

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
