package com.jh.c6.workflow.entity;

/**
 * 流程类型: id 和名称.
 */
public class WFAppType {
	private String appTypeId;
	private String appTypeName;

	public String getAppTypeId() {
		return appTypeId;
	}

	public String getAppTypeName() {
		return appTypeName;
	}
}
