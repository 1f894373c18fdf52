/*
 * Serializable holder of one display title string, disTitle; WFSubTableList keeps one of these.
 */
package com.jh.c6.workflow.entity;

import java.io.Serializable;

/**
 * 划分部份
 *
 */
public class SeparatorBar implements Serializable {

	private String disTitle;

	public String getDisTitle() {
		return disTitle;
	}

	public void setDisTitle(String disTitle) {
		this.disTitle = disTitle;
	}
	
}
