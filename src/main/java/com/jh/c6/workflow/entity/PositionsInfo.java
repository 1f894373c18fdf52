package com.jh.c6.workflow.entity;

/**
 * 职务: id and name; checked marks it selected in a list.
 */
public class PositionsInfo {
	private String positionsId;
	private String positionsName;
	private boolean checked;

	public String getPositionsId() {
		return positionsId;
	}

	public void setPositionsId(String positionsId) {
		this.positionsId = positionsId;
	}

	public String getPositionsName() {
		return positionsName;
	}

	public void setPositionsName(String positionsName) {
		this.positionsName = positionsName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
