package com.jh.c6.workflow.entity;

/**
 * 流程大分类 (WFTemTypeList): id and name.
 */
public class WFTemType {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
