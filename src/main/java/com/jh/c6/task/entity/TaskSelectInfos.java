/*
 * Wraps a list of TaskSelectInfo objects in a MessagesInfo response; the getter returns the stored
 * list itself.
 */
package com.jh.c6.task.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 任务选择信息列表
 */
public class TaskSelectInfos extends MessagesInfo{
	private List<TaskSelectInfo> taskManaInfo;

	public List<TaskSelectInfo> getTaskManaInfo() {
		return taskManaInfo;
	}

	public void setTaskManaInfo(List<TaskSelectInfo> taskManaInfo) {
		this.taskManaInfo = taskManaInfo;
	}

	
	
}
