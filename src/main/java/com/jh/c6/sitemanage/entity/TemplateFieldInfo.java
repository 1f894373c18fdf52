package com.jh.c6.sitemanage.entity;

import java.io.Serializable;

/**
 * 自定义模板字段 of a sign-in/task type: fieldType "SingleLine", "MultiLine" or a choice type whose
 * options are fieldValue, comma separated; selectFieldValue is what the user entered or chose.
 */
public class TemplateFieldInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fieldId;
	private String fieldName;
	private String fieldType;
	private String fieldValue;
	private String selectFieldValue;

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getSelectFieldValue() {
		return selectFieldValue;
	}

	public void setSelectFieldValue(String selectFieldValue) {
		this.selectFieldValue = selectFieldValue;
	}

}
