/*
 * Wraps each task operation of the remote service as one HTTP request. Every method puts its
 * arguments into a JSONObject, sends body.toString() to a path appended to
 * Configure.getIPADDRESS(), and turns the reply into an entity with JSONUtil.parse. A fresh
 * HttpClient is made per call, so no connection or state is kept between methods; only reqTimeout
 * is shared. A JSONException from building the body or parsing the reply is rethrown as
 * POAException with code 24, so callers see the same code for any JSON failure.
 */
package com.jh.c6.impl;

import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.TaskInfos;
import com.jh.c6.entity.TaskLists;
import com.jh.c6.exception.POAException;
import com.jh.c6.net.HttpClient;
import com.jh.c6.net.IClient;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.webservice.ITask;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskService implements ITask {
	
	/**
	 * Request timeout in milliseconds, used by every method here: 30 * 1000 = 30000, i.e. 30
	 * seconds. It is static and not final, so changing it affects all later calls on any instance.
	 */
	static int reqTimeout = 30 * 1000;
	
	/**
	 * 获取任务列表
	 */
	@Override
	public TaskLists getTaskList(
			String sign,
			String taskType,
			String taskId,
			int count,
			String getType) throws POAException {
		
		// With org.json, putting a null value removes the key, so a null String argument is left
		// out of the body rather than sent as JSON null.
		JSONObject body = new JSONObject();
		try {
			
			body.put("sign", sign);
			body.put("taskId", taskId);
			body.put("taskType", taskType);
			body.put("count", count);
			body.put("getType", getType);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			// Configure.getIPADDRESS() is called on each request, so the base address is not
			// cached in this class; the path segment matches the method name.
			String result = client.request(Configure.getIPADDRESS() + "/getTaskList", body.toString());

			TaskLists taskLists = JSONUtil.parse(result,
					TaskLists.class);
			return taskLists;
		} catch (JSONException e) {
			// Only JSONException is caught here, and the original exception is not attached to the
			// POAException that replaces it.
			throw new POAException(24);
		}
	}
	
	/**
	 * 获取高级搜索任务列表
	 */
	@Override
	public TaskLists getSearchTaskList(
			String sign,
			String taskId,
			int count,
			String getType,
			String deptIds,
			String userIds,
			String taskName,
			String taskBTime,
			String taskETime) throws POAException {
		
		JSONObject body = new JSONObject();
		try {
			
			body.put("sign", sign);
			body.put("taskId", taskId);
			body.put("count", count);
			body.put("getType", getType);
			body.put("deptIds", deptIds);
			body.put("userName", userIds);
			body.put("taskName", taskName);
			body.put("taskBTime", taskBTime);
			body.put("taskETime", taskETime);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String result = client.request(Configure.getIPADDRESS() + "/getSearchTaskList", body.toString());

			TaskLists taskLists = JSONUtil.parse(result,
					TaskLists.class);
			return taskLists;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * 任务反馈
	 */
	@Override
	public TaskInfos TaskReport(
			String sign,
			String taskId,
			String tContent,
			String tBeginTime,
			String tProgress,
			String tManHour,
			String address) throws POAException {
		
		JSONObject body = new JSONObject();
		try {
			
			body.put("sign", sign);
			body.put("taskId", taskId);
			body.put("tContent", tContent);
			body.put("tBeginTime", tBeginTime);
			body.put("tProgress", tProgress);
			body.put("tManHour", tManHour);
			body.put("address", address);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String result = client.request(Configure.getIPADDRESS() + "/TaskReport", body.toString());

			TaskInfos messagesInfo = JSONUtil.parse(result, TaskInfos.class);
			return messagesInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * 任务评论
	 */
	@Override
	public TaskInfos TaskComment(
			String sign,
			String taskId,
			String comContent,
			String address) throws POAException {
		
		JSONObject body = new JSONObject();
		try {
			
			body.put("sign", sign);
			body.put("taskId", taskId);
			body.put("comContent", comContent);
			body.put("address", address);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String result = client.request(Configure.getIPADDRESS() + "/TaskComment", body.toString());

			TaskInfos messagesInfo = JSONUtil.parse(result, TaskInfos.class);
			return messagesInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * 确认反馈
	 */
	@Override
	public TaskInfos TaskConfirm(
			String sign,
			String taskId,
			String reportId,
			String status,
			String explain,
			String score,
			Boolean isNotify) throws POAException {
		
		JSONObject body = new JSONObject();
		try {
			
			body.put("sign", sign);
			body.put("taskId", taskId);
			body.put("reportId", reportId);
			body.put("status", status);
			body.put("explain", explain);
			body.put("score", score);
			// isNotify is a boxed Boolean: null drops the key like the string fields, while true
			// or false is sent as a JSON boolean.
			body.put("isNotify", isNotify);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String result = client.request(Configure.getIPADDRESS() + "/TaskConfirm", body.toString());

			TaskInfos messagesInfo = JSONUtil.parse(result, TaskInfos.class);
			return messagesInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * 标记任务已阅读
	 */
	@Override
	public MessagesInfo SetTaskRead(
			String sign,
			String taskId) throws POAException {
		
		JSONObject body = new JSONObject();
		try {
			
			body.put("sign", sign);
			body.put("taskId", taskId);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String result = client.request(Configure.getIPADDRESS() + "/SetTaskRead", body.toString());

			// The reply is parsed as TaskInfos and handed back through the MessagesInfo type this
			// method declares.
			MessagesInfo messagesInfo = JSONUtil.parse(result, TaskInfos.class);
			return messagesInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
}
