/*
 * Implements ITask by sending each call to the server as a single JSON request. Every method
 * follows the same path: put its arguments into a JSONObject under fixed key names, create a new
 * HttpClient with the shared reqTimeout, and request Configure.getIPADDRESS() plus "/" plus an
 * endpoint name, with the JSON text as the body. The response text is then mapped to an entity
 * class by JSONUtil. Apart from the static timeout, no client or state is kept between calls. Any
 * JSONException inside the try, whether from building the request or from parsing, becomes
 * POAException(24); other exceptions are not caught here.
 */
package com.jh.c6.task.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.task.entity.TaskArrengeInfo;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.task.entity.TaskLists;
import com.jh.c6.task.entity.TaskSelectInfos;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskService implements ITask {
	// 30秒请求超时
	static int reqTimeout = 30 * 1000;

	public TaskLists getTaskList(String sign, String taskType, String taskId,
			int count, String getType) throws POAException {
		JSONObject req = new JSONObject();
		try {
			// org.json's put removes the key when the value is null, so a null argument, such as a
			// comment address that was never set, is left out of the request rather than sent as
			// null.
			req.put("sign", sign);
			req.put("taskId", taskId);
			req.put("taskType", taskType);
			// count is stored as a JSON number, not a string.
			req.put("count", count);
			req.put("getType", getType);

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			// The endpoint is the base address plus "/getTaskList". The base is read on each call,
			// so a changed Configure address applies to the next request.
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getTaskList", req.toString());
			return JSONUtil.parse(res, TaskLists.class);
		} catch (JSONException e) {
			// Code 24 is used for every JSON failure in this class, so the code alone does not
			// tell callers which call or step failed.
			throw new POAException(24);
		}
	}

	public TaskLists getSearchTaskList(String sign, String taskId, int count,
			String getType,String deptIds, String userName, String taskName,
			String taskBTime, String taskETime) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("taskId", taskId);
			req.put("count", count);
			req.put("getType", getType);
			req.put("deptIds", deptIds);
			req.put("userName", userName);
			req.put("taskName", taskName);
			req.put("taskBTime", taskBTime);
			req.put("taskETime", taskETime);

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getSearchTaskList", req.toString());
			return JSONUtil.parse(res, TaskLists.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}

	}

	public TaskInfos TaskReport(String sign, String taskId, String tContent,
			String tBeginTime, String tProgress, String tManHour,String address)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("taskId", taskId);
			req.put("tContent", tContent);
			req.put("tBeginTime", tBeginTime);
			req.put("tProgress", tProgress);
			req.put("tManHour", tManHour);
			req.put("address", address);

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "TaskReport", req.toString());
			// TaskReport, TaskComment and TaskConfirm all read their reply as TaskInfos, whose
			// success flag the dialogs then check.
			return JSONUtil.parse(res, TaskInfos.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}

	}

	public TaskInfos TaskComment(String sign, String taskId, String comContent,String address) throws POAException{
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("taskId", taskId);
			req.put("comContent", comContent);
			req.put("address", address);

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "TaskComment", req.toString());
			return JSONUtil.parse(res, TaskInfos.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public TaskInfos TaskConfirm(String sign, String taskId, String reportId,
			String status, String explain, String score, Boolean isNotify)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("taskId", taskId);
			req.put("reportId", reportId);
			req.put("status", status);
			req.put("explain", explain);
			req.put("score", score);
			// isNotify goes in as a JSON boolean, unlike the 1/0 numbers TaskArrengeCommit uses
			// for its flags.
			req.put("isNotify", isNotify);

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "TaskConfirm", req.toString());
			return JSONUtil.parse(res, TaskInfos.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo SetTaskRead(String sign, String taskId)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("taskId", taskId);

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "SetTaskRead", req.toString());
			return JSONUtil.parse(res, TaskInfos.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public TaskSelectInfos GetTaskTypeTree(String sign, String strUser)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("strUser", strUser);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "GetTaskTypeTree", req.toString());
			// Of the calls in this class, only this one uses JSONUtil.parseNew instead of
			// JSONUtil.parse.
			return JSONUtil.parseNew(res,TaskSelectInfos.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	/**
	 * 添加任务
	 * sign
	 * taskName
	 * taskNumber
	 * taskContent
	 * taskStandard
	 * taskStartTime
	 * taskEndTime
	 * taskFatherID
	 * taskFatherName
	 * taskScale
	 * taskSendPersonID
	 * taskSendPersonName
	 * taskExecutorID
	 * taskExecutorName
	 * taskOthersID
	 * taskOthersName
	 * taskViewerIDs
	 * taskViewerNames
	 * taskRemaindBefore
	 * isIntoCalender
	 * taskIfsms
	 * taskType
	 * @param sign
	 * @param taskinfo
	 */
	public  MessagesInfo TaskArrengeCommit(String sign,TaskArrengeInfo taskinfo) throws POAException
	{
		// Builds the new task from the TaskArrengeInfo getters and sends it to the SaveTask
		// endpoint, whose name differs from this method's; the reply is read as a plain
		// MessagesInfo.
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("taskName", taskinfo.getTaskName());
			req.put("taskNumber", taskinfo.getTaskNumber());
			req.put("taskContent", taskinfo.getTaskContent());
			req.put("taskStandard", taskinfo.getTaskStandard());
			req.put("taskStartTime", taskinfo.getTaskStartTime());
			req.put("taskEndTime", taskinfo.getTaskEndTime());
			req.put("taskFatherID", taskinfo.getTaskFatherID());
			req.put("taskFatherName", taskinfo.getTaskFatherName());
			req.put("taskScale", taskinfo.getTaskScale());
			req.put("taskSendPersonID", taskinfo.getTaskSendPersonID());
			req.put("taskSendPersonName",taskinfo.getTaskSendPersonName());
			req.put("taskExecutorID", taskinfo.getTaskExecutorID());
			req.put("taskExecutorName", taskinfo.getTaskExecutorName());
			req.put("taskOthersID", taskinfo.getTaskOthersID());
			req.put("taskOthersName", taskinfo.getTaskOthersName());
			req.put("taskViewerIDs", taskinfo.getTaskViewerIDs());
			req.put("taskViewerNames", taskinfo.getTaskViewerNames());
			req.put("taskRemaindBefore", taskinfo.getTaskRemaindBefore());
			// Both boolean options go out as numbers: isIntoCalender true becomes 1 and false
			// becomes 0, and taskIfsms below follows the same rule.
			if(taskinfo.isIntoCalender())
				req.put("isIntoCalender", 1);
			else
				req.put("isIntoCalender", 0);
			if(taskinfo.isTaskIfsms())
				req.put("taskIfsms", 1);
			else
				req.put("taskIfsms", 0);
			req.put("taskType", taskinfo.getTaskType());

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "SaveTask", req.toString());
			return JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
}
