/*
 * One sub-table of a workflow form: a list of WFRecordEntity records, each a list of fields, plus
 * a SeparatorBar object.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

public class WFSubTableList implements Serializable{
	private List<WFRecordEntity> subFieldList;
	/**
	 * Java serialization of this object succeeds only if the SeparatorBar and each record are
	 * serializable too.
	 */
	private SeparatorBar separatorBar;  //   子表 记录条
	public List<WFRecordEntity> getSubFieldList() {
		return subFieldList;
	}

	public void setSubFieldList(List<WFRecordEntity> subFieldList) {
		this.subFieldList = subFieldList;
	}

	public SeparatorBar getSeparatorBar() {
		return separatorBar;
	}

	public void setSeparatorBar(SeparatorBar separatorBar) {
		this.separatorBar = separatorBar;
	}

	
}
