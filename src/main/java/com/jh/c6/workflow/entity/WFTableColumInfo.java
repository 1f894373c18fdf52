/*
 * One cell stored as a pair of strings, columTitle and columValue; WFTableRowInfo keeps a list of
 * these for each row.
 */
package com.jh.c6.workflow.entity;

public class WFTableColumInfo {
	private String columTitle;
	private String columValue;

	public String getColumTitle() {
		return columTitle;
	}

	public void setColumTitle(String columTitle) {
		this.columTitle = columTitle;
	}

	public String getColumValue() {
		return columValue;
	}

	public void setColumValue(String columValue) {
		this.columValue = columValue;
	}
}
