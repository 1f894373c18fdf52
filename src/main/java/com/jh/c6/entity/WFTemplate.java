/*
 * Names one workflow template by display name and id, both strings set and read without checks.
 */
package com.jh.c6.entity;

public class WFTemplate  {
	private String temName;
	private String temID;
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
