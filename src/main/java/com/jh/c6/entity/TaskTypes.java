/*
 * MessagesInfo subtype carrying a list of TaskTypeInfo entries, null until setTypeInfos is called.
 */
package com.jh.c6.entity;

import java.util.List;

public class TaskTypes extends MessagesInfo {
	private List<TaskTypeInfo> typeInfos;

	public List<TaskTypeInfo> getTypeInfos() {
		return typeInfos;
	}

	public void setTypeInfos(List<TaskTypeInfo> typeInfos) {
		this.typeInfos = typeInfos;
	}

}
