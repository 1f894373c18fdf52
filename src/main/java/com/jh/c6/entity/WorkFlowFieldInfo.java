/*
 * One named workflow field with its value and type, all held as strings, so callers convert values
 * themselves. Lists of these make up WFRecordEntity records and the TemplateResult field list.
 */
package com.jh.c6.entity;

import java.io.Serializable;

public class WorkFlowFieldInfo extends MessagesInfo implements Serializable {
	/**
	 * Fixed at 1 for Java serialization. The MessagesInfo superclass's fields are serialized only
	 * if that class is itself Serializable.
	 */
	private static final long serialVersionUID = 1L;
	/** 工作流字段名称 */
	private String appFieldName;

	/** 工作流字段值 */
	private String appFieldValue;

	/** 工作流字段的类型 */
	private String appFieldType;

	public String getAppFieldName() {
		return appFieldName;
	}

	public void setAppFieldName(String appFieldName) {
		this.appFieldName = appFieldName;
	}

	public String getAppFieldValue() {
		return appFieldValue;
	}

	public void setAppFieldValue(String appFieldValue) {
		this.appFieldValue = appFieldValue;
	}

	public String getAppFieldType() {
		return appFieldType;
	}

	public void setAppFieldType(String appFieldType) {
		this.appFieldType = appFieldType;
	}
}
