/*
 * Pairs a diary type's key with its display name; both are plain strings with no checks, and both
 * are null until set.
 */
package com.jh.c6.entity;

public class DiaryType {

	private String dTypeId;//主键
	private String dTypeName;

	public String getdTypeId() {
		return dTypeId;
	}

	public void setdTypeId(String dTypeId) {
		this.dTypeId = dTypeId;
	}

	public String getdTypeName() {
		return dTypeName;
	}

	public void setdTypeName(String dTypeName) {
		this.dTypeName = dTypeName;
	}

}
