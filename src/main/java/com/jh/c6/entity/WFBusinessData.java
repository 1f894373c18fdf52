/*
 * Bundles a workflow's business data on top of MessagesInfo: one main-table list, a list of
 * sub-table lists, the main record id and a conditions string. It implements Serializable but
 * declares no serialVersionUID, so the JVM computes one from the class shape.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 工作流业务数据 entity
 *
 */
public class WFBusinessData extends MessagesInfo implements Serializable{
	/** 主表数据列表 */
	private WFMainTableList mainTable;
	/** 从表数据列表 */
	private List<WFSubTableList> subTables;
	/** 主表主ID */
	private String mainid;
	/**
	 * Held as one opaque string; nothing here splits or validates it.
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
