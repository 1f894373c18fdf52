package com.jh.c6.task.entity;

/**
 * 可选的上级任务(GetTaskTypeTree的一项)
 */
public class TaskSelectInfo {
	private String taskFatherID;
	private String taskName;
	private String taskNumber;
	private int taskRootScale;

	public String getTaskFatherID() {
		return taskFatherID;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTaskNumber() {
		return taskNumber;
	}

	public int getTaskRootScale() {
		return taskRootScale;
	}
}
