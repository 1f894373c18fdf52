package com.jh.c6.contacts.entity;

/**
 * 组织机构(部门): layer 层级编码, deptId 部门id, deptName 部门名, parentId 上级部门id.
 * JSON keys are the field names, as in the "departs" array of the contact list.
 */
public class DepartInfo {
	private String layer;
	private String deptId;
	private String deptName;
	private String parentId;

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
