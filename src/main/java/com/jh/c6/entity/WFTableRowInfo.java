/*
 * One table row, made of its list of title and value cells plus a checked flag.
 */
package com.jh.c6.entity;

import java.util.List;

public class WFTableRowInfo {
	private List<WFTableColumInfo> columInfos;
	/**
	 * Starts unchecked, and only setChecked changes it, so a new row reports false.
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
