package com.jh.c6.contacts.entity;

import java.io.Serializable;

/**
 * 联系人分组: 服务端分组id, 分组名, 成员数(本地统计).
 * toString gives the name, which MultiSelectAdapter shows as the row text.
 */
public class GroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int count; // 成员数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return name;
	}

}
