/*
 * Holds one named workflow field as three strings (name, value and type) on top of MessagesInfo's
 * fields, and is serializable so instances can be written to object streams.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;

public class WorkFlowFieldInfo extends MessagesInfo implements Serializable {
	
	/**
	 * Fixed version id, so serialized instances stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private String appFieldName;
	private String appFieldValue;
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
