package com.jh.c6.task.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 任务列表(getTaskList/getSearchTaskList的返回)
 */
public class TaskLists extends MessagesInfo {
	private static final long serialVersionUID = 1L;
	private List<TaskInfos> taskInfos;

	public List<TaskInfos> getTaskInfos() {
		return taskInfos;
	}

	public void setTaskInfos(List<TaskInfos> taskInfos) {
		this.taskInfos = taskInfos;
	}
}
