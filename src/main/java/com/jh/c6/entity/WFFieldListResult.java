/*
 * Holds a workflow form's fields as one main-table list plus a list of sub-table lists. Both are
 * returned by reference.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

public class WFFieldListResult extends MessagesInfo implements Serializable {
	/**
	 * Deserialization compares this value, so changing it makes earlier serialized forms
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private WFMainTableList mainTableList;
	private List<WFSubTableList> subTableList;
	public WFMainTableList getMainTableList() {
		return mainTableList;
	}
	public void setMainTableList(WFMainTableList mainTableList) {
		this.mainTableList = mainTableList;
	}
	public List<WFSubTableList> getSubTableList() {
		return subTableList;
	}
	public void setSubTableList(List<WFSubTableList> subTableList) {
		this.subTableList = subTableList;
	}
	/**
	 * A static accessor that only returns the constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
