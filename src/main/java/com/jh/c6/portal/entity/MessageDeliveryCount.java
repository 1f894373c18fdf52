/*
 * Holds a module id paired with a count; dbCount defaults to 0 and moduleId to null until set.
 */
package com.jh.c6.portal.entity;

public class MessageDeliveryCount {
	
	//公共信息 模块id 条数
	private String moduleId;
	private int dbCount;
	
	public int getDbCount() {
		return dbCount;
	}
	public void setDbCount(int dbCount) {
		this.dbCount = dbCount;
	}
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
