/*
 * Declares the task web-service calls that TaskService implements: listing and searching tasks,
 * reporting progress, commenting, confirming a report, marking a task read and fetching the task
 * type tree. Each call takes the session sign as its first argument and reports failures as
 * POAException.
 */
package com.jh.c6.task.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.task.entity.TaskLists;
import com.jh.c6.task.entity.TaskSelectInfos;

public interface ITask {
	/**
	 * 获取代办事项信息列表
	 * 
	 * @param sign
	 * @param taskType
	 * @param taskId
	 * @param count
	 * @param getType
	 */
	public TaskLists getTaskList(String sign, String taskType, String taskId,
			int count, String getType) throws POAException;

	/**
	 * Like getTaskList, but without taskType and with department, user, task name and time-range
	 * filters added.
	 */
	public TaskLists getSearchTaskList(String sign, String taskId,
			int count, String getType,String deptIds, String userName,
			String taskName, String taskBTime, String taskETime)
			throws POAException;

	public TaskInfos TaskReport(String sign, String taskId, String tContent,
			String tBeginTime, String tProgress, String tManHour,String address)
			throws POAException;

	public TaskInfos TaskComment(String sign, String taskId, String comContent,String address)
			throws POAException;

	public TaskInfos TaskConfirm(String sign, String taskId, String reportId,
			String status, String explain, String score, Boolean isNotify)
			throws POAException;
	
	public MessagesInfo SetTaskRead(String sign, String taskId) throws POAException;
	
	public TaskSelectInfos GetTaskTypeTree(String sign, String strUser) throws POAException;
}
