package com.jh.c6.knowledge.entity;

/**
 * 树形列表的一个节点: 父节点id(顶层为"-1"), 自己的id, 显示的名称, 节点的值和图标。
 */
public class NodeResource {
	private String parentId;
	private String curId;
	private String title;
	private String value;
	private int iconId;

	public NodeResource(String parentId, String curId, String title, String value, int iconId) {
		this.parentId = parentId;
		this.curId = curId;
		this.title = title;
		this.value = value;
		this.iconId = iconId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCurId() {
		return curId;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public int getIconId() {
		return iconId;
	}
}
