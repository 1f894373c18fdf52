/*
 * Plain pair of strings, temID and temName, with a getter and setter for each; WFTemplateList
 * holds these.
 */
package com.jh.c6.workflow.entity;

public class WFTemplate {
	private String temID;
	private String temName;

	public String getTemID() {
		return temID;
	}

	public void setTemID(String temID) {
		this.temID = temID;
	}

	public String getTemName() {
		return temName;
	}

	public void setTemName(String temName) {
		this.temName = temName;
	}
}
