/*
 * Holds a field name, its value and a selected value. Each getter passes its field through
 * CommonUtil.checkString, while each setter stores its input untouched.
 */
package com.jh.c6.contacts.entity;

import com.jh.c6.common.util.CommonUtil;

public class FieldInfo {
	private String fieldName;
	private String fieldValue;
	
	private String selectFieldValue;
	
	/**
	 * The stored field can still be null; only the value this getter returns goes through
	 * CommonUtil.checkString.
	 */
	public String getFieldName() {
		return CommonUtil.checkString(fieldName);
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldValue() {
		return CommonUtil.checkString(fieldValue);
	}
	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
	public String getSelectFieldValue() {
		return CommonUtil.checkString(selectFieldValue);
	}
	public void setSelectFieldValue(String selectFieldValue) {
		this.selectFieldValue = selectFieldValue;
	}
}
