/*
 * Wraps a list of TaskTypeInfo entries in a MessagesInfo response; the getter returns the stored
 * list itself.
 */
package com.jh.c6.task.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 任务类型列表
 */
public class TaskTypes extends MessagesInfo{
	private List<TaskTypeInfo> typeInfos;

	public List<TaskTypeInfo> getTypeInfos() {
		return typeInfos;
	}

	public void setTypeInfos(List<TaskTypeInfo> typeInfos) {
		this.typeInfos = typeInfos;
	}

}
