package com.jh.c6.workflow.entity;

import java.io.Serializable;

/**
 * 流程类型: id 和名称.
 */
public class WFAppType implements Serializable {
	private String appTypeId;
	private String appTypeName;

	public String getAppTypeId() {
		return appTypeId;
	}

	public String getAppTypeName() {
		return appTypeName;
	}
}
