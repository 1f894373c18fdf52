/*
 * Serializable MessagesInfo subclass with the same shape as the table part of WFBusinessData: one
 * WFMainTableList and a list of WFSubTableList entries.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class WFFieldListResult extends MessagesInfo implements Serializable {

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
	 * Static accessor that returns the fixed serialization id, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
