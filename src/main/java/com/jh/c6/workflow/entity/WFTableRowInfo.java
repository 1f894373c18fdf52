/*
 * One table row: a list of WFTableColumInfo cells plus a checked flag.
 */
package com.jh.c6.workflow.entity;

import java.util.List;

public class WFTableRowInfo {
	private List<WFTableColumInfo> columInfos;
	/**
	 * Starts false, and only setChecked changes it.
	 */
	private boolean isChecked=false;

	public List<WFTableColumInfo> getColumInfos() {
		return columInfos;
	}

	public void setColumInfos(List<WFTableColumInfo> columInfos) {
		this.columInfos = columInfos;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
