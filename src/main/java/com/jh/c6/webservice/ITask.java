/*
 * Declares task operations keyed by user id rather than session id: listing and searching tasks,
 * reporting, commenting, confirming, and marking a task read.
 */
package com.jh.c6.webservice;

import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.TaskInfos;
import com.jh.c6.entity.TaskLists;
import com.jh.c6.exception.POAException;

public interface ITask {
	/**
	 * currentPage is an int, while pageSize is a string.
	 */
	public TaskLists getTaskList(String userId,String taskType,String taskTab,int currentPage,String pageSize )throws POAException;
	public TaskLists getSearchTaskList(String userId,String taskKeyWord,int currentPage,String pageSize,String sortType,String startDate,String endDate,String searchStatus,String searchIsTemp)throws POAException;
	public TaskInfos TaskReport(String taskId, String content,String fileRelativeUrl,String fileName, String sourceUrl,String sourceFrom,String userId) throws POAException;
	public TaskInfos TaskComment(String taskId, String userId, String step,String content) throws POAException;
	/**
	 * Shares the attachment fields of TaskReport; isConfirm is a boxed Boolean, so null is a
	 * possible value.
	 */
	public TaskInfos TaskConfirm(String taskId,String userId,String content,String fileRelativeUrl,String fileName, String sourceUrl,Boolean isConfirm) throws POAException;
	public MessagesInfo SetTaskRead(String userId,String taskId)throws POAException;
}
