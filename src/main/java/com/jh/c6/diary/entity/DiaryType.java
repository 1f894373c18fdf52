/*
 * Pairs a diary type's ID with its display name as two plain strings; unlike most entities in this
 * package it does not extend MessagesInfo.
 */
package com.jh.c6.diary.entity;

/**
 * 日报类型
 */
public class DiaryType {
	private String dTypeId;// 日报类型ID
	private String dTypeName;// 日报类型名称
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
