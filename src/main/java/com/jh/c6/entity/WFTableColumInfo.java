/*
 * One cell of a simple table: a column title paired with its value, both strings. WFTableRowInfo
 * keeps a list of these per row.
 */
package com.jh.c6.entity;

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
