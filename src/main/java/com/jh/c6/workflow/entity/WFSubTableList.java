/*
 * Serializable sub-table made of a list of WFRecordEntity records plus one SeparatorBar that holds
 * a title.
 */
package com.jh.c6.workflow.entity;

import java.io.Serializable;
import java.util.List;

public class WFSubTableList implements Serializable{
	private List<WFRecordEntity> subFieldList;

	public List<WFRecordEntity> getSubFieldList() {
		return subFieldList;
	}

	public void setSubFieldList(List<WFRecordEntity> subFieldList) {
		this.subFieldList = subFieldList;
	}
	
	private SeparatorBar separatorBar;

	public SeparatorBar getSeparatorBar() {
		return separatorBar;
	}

	public void setSeparatorBar(SeparatorBar separatorBar) {
		this.separatorBar = separatorBar;
	}
	
}
