/*
 * Carries one query field as a name, a value and a selected value.
 */
package com.jh.c6.entity;

import com.jh.c6.util.CommonUtil;

/**
 * @Description: 查询字段信息
 */
public class FieldInfo {
	
	private String fieldName;
	private String fieldValue;
	private String selectFieldValue;
	
	/**
	 * Each getter passes its field through CommonUtil.checkString instead of returning it raw, so
	 * callers get whatever that helper makes of a null or unset value; the setters store input as
	 * given.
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
