/*
 * Serializable MessagesInfo subclass combining one WFMainTableList, a list of WFSubTableList
 * entries and two strings, mainid and wfConditions.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class WFBusinessData extends MessagesInfo implements Serializable{
	private WFMainTableList mainTable;
	private List<WFSubTableList> subTables;
	private String mainid;
	/**
	 * Kept as a single string; this class neither parses nor checks its contents.
	 */
	private String wfConditions;
	
	public WFMainTableList getMainTable() {
		return mainTable;
	}

	public void setMainTable(WFMainTableList mainTable) {
		this.mainTable = mainTable;
	}

	public List<WFSubTableList> getSubTables() {
		return subTables;
	}

	public void setSubTables(List<WFSubTableList> subTables) {
		this.subTables = subTables;
	}

	public String getMainid() {
		return mainid;
	}

	public void setMainid(String mainid) {
		this.mainid = mainid;
	}

	public String getWfConditions() {
		return wfConditions;
	}

	public void setWfConditions(String wfConditions) {
		this.wfConditions = wfConditions;
	}

}
