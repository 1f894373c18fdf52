package com.jh.c6.workflow.entity;

/**
 * 消息正文的一项: 名称和值.
 */
public class MesItemInfo {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
