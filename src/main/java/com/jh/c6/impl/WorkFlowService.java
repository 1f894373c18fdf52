/*
 * Client-side calls for the workflow operations of the remote service. Each method packs its
 * arguments into a JSONObject, posts body.toString() to Configure.getIPADDRESS() plus an endpoint
 * path named after the operation, and parses the reply into the matching result entity with
 * JSONUtil.parse. Every request uses a new HttpClient with a 30-second timeout, and nothing is
 * stored on the instance, so the methods share no state. A JSONException while building the body
 * or parsing the reply becomes POAException code 24.
 */
package com.jh.c6.impl;

import com.jh.c6.entity.InsideTransactIdeaList;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.WFAttendanceLeaveBegin;
import com.jh.c6.entity.WFDealtListResult;
import com.jh.c6.entity.WFFieldListResult;
import com.jh.c6.entity.WFListResult;
import com.jh.c6.entity.WFNextStepListResult;
import com.jh.c6.entity.WFSearchListResult;
import com.jh.c6.entity.WFTableInfos;
import com.jh.c6.entity.WFTemTypeList;
import com.jh.c6.entity.WFTemplateList;
import com.jh.c6.entity.WorkFlowButton;
import com.jh.c6.entity.WorkFlowContent;
import com.jh.c6.entity.WorkFlowDetailInfo;
import com.jh.c6.entity.WorkFlowDetailInfoNew;
import com.jh.c6.exception.POAException;
import com.jh.c6.net.HttpClient;
import com.jh.c6.net.IClient;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.webservice.IWorkFlow;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkFlowService implements IWorkFlow {

	/**
	 * 返回待办事宜列表
	 */
	@Override
	public WFListResult getWFList(String sign,String lastTime,int count,int flag) throws POAException {
		// lastTime, count and flag are sent as given; no range or paging check happens here, so
		// their meaning is up to the server.
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			body.put("lastTime", lastTime);
			body.put("count", count);
			body.put("flag", flag);

			IClient client = new HttpClient();
			// 30 * 1000 ms = 30 seconds; the value is written out in each method of this class
			// rather than kept in a shared field.
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getWFList", body.toString());

			WFListResult wfListResult = JSONUtil.parse(result, WFListResult.class);
			return wfListResult;
		} catch (JSONException e) {
			throw new POAException(24);
		}

	}

	@Override
	public WFSearchListResult getSearchWFList(String sign, int count, String strWhere) throws POAException {
		// strWhere is forwarded verbatim as the search condition string.
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			body.put("count", count);
			body.put("strWhere", strWhere);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			// The reply is read as WFSearchListResult, a different type from getWFList's
			// WFListResult, although both requests carry sign and count.
			String result = client.request(Configure.getIPADDRESS() + "/getSearchWFList", body.toString());

			WFSearchListResult wfListResult = JSONUtil.parse(result, WFSearchListResult.class);
			return wfListResult;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	@Override
	public WorkFlowDetailInfo getWFDetailInfo(String sign,String appID) throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			body.put("appID", appID);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getWFDetailInfo", body.toString());

			WorkFlowDetailInfo wfDetailInfo = JSONUtil.parse(result,WorkFlowDetailInfo.class);
			return wfDetailInfo;
		} catch (JSONException e) {
			// This method and getWFDetailInfoNew print the stack trace before mapping the error to
			// code 24, so the original parse error still reaches the log.
			e.printStackTrace();
			throw new POAException(24);
		}
	}
	
	@Override
	public WorkFlowDetailInfoNew getWFDetailInfoNew(String sign,String appID) throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			body.put("appID", appID);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			// Same body as getWFDetailInfo, but posted to the getWFDetailInfoNew path and parsed
			// into WorkFlowDetailInfoNew instead of WorkFlowDetailInfo.
			String result = client.request(Configure.getIPADDRESS() + "/getWFDetailInfoNew", body.toString());

			WorkFlowDetailInfoNew wfDetailInfo = JSONUtil.parse(result,WorkFlowDetailInfoNew.class);
			return wfDetailInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new POAException(24);
		}
	}
	/**
	 * 获取公文信息
	 */
	@Override
	public WFFieldListResult getWFFileAuditInfo(String sign,String appID) throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			body.put("appID", appID);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getWFFileAuditInfo", body.toString());

			WFFieldListResult wfDetailInfo = JSONUtil.parse(result,WFFieldListResult.class);
			return wfDetailInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WFDealtListResult getWFDealtInfo(String sign, String appID) throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			body.put("appID", appID);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			// Same appID-only request shape as the detail calls, sent to getWFDealtInfo and parsed
			// into WFDealtListResult.
			String result = client.request(Configure.getIPADDRESS() + "/getWFDealtInfo", body.toString());

			WFDealtListResult wfDealtListResult = JSONUtil.parse(result,
					WFDealtListResult.class);
			return wfDealtListResult;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WorkFlowContent getWFContent(String sign, String apptId,
			String appOid) throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			// The keys are apptId and appOid, spelled exactly as the parameters; renaming them
			// changes the request the server receives.
			body.put("apptId", apptId);
			body.put("appOid", appOid);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getWFContent", body.toString());

			WorkFlowContent workFlowContent = JSONUtil.parse(result,
					WorkFlowContent.class);
			return workFlowContent;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * Same body as getWFContent with an extra appId key, posted to getWFContentNew and parsed into
	 * the same WorkFlowContent type.
	 */
	public WorkFlowContent getWFContentNew(String sign, String apptId,
			String appOid,String appId) throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			body.put("apptId", apptId);
			body.put("appOid", appOid);
			body.put("appId", appId);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getWFContentNew", body.toString());

			WorkFlowContent workFlowContent = JSONUtil.parse(result,
					WorkFlowContent.class);
			return workFlowContent;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WFNextStepListResult GetWFStepInfo(String sign, String appID,
			String appTID, String appVersion, String ButtonType,
			String condition, String isNewFlag) throws POAException {
		// All seven arguments go into the body unchanged; ButtonType keeps its capital B as the
		// key name, and any null string drops its key under org.json rules.
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			body.put("appID", appID);
			body.put("appTID", appTID);
			body.put("appVersion", appVersion);
			body.put("ButtonType", ButtonType);
			body.put("condition", condition);
			body.put("isNewFlag", isNewFlag);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/GetWFStepInfo", body.toString());

			WFNextStepListResult wfDealtListResult = JSONUtil.parse(result,
					WFNextStepListResult.class);
			return wfDealtListResult;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * 工作流处理
	 */
	@Override
	public MessagesInfo WorkFlowDeal(String sign, WorkFlowButton button) throws POAException {
		JSONObject body = new JSONObject();
		// ret starts as an empty MessagesInfo but is replaced by the parsed reply; on a
		// JSONException the exception is thrown, so that empty object is never returned.
		MessagesInfo ret = new MessagesInfo();
		try {
			body.put("sign", sign);
			// The button is first converted by JSONUtil.format and then put under the single key
			// button, so the whole button travels next to sign in one body.
			body.put("button", JSONUtil.format(button));

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/WorkFlowDeal", body.toString());
			ret = JSONUtil.parse(result, MessagesInfo.class);
			return ret;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	@Override
	public InsideTransactIdeaList getInsideTransactIdea(String sign,
			String appId) throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			// The key here is appId with a lower-case d, unlike appID in the detail calls.
			body.put("appId", appId);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getInsideTransactIdea", body.toString());

			InsideTransactIdeaList workFlowContent = JSONUtil.parse(result,
					InsideTransactIdeaList.class);
			return workFlowContent;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/*****
	 * 获取请假开始界面数据
	 */
	@Override
	public WFAttendanceLeaveBegin getAttendanceLeaveBegin(String sign)
			throws POAException {
		JSONObject body = new JSONObject();
		try {
			// Only sign is sent; the reply is parsed into WFAttendanceLeaveBegin.
			body.put("sign", sign);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getAttendanceLeaveBegin", body.toString());

			WFAttendanceLeaveBegin workFlowContent = JSONUtil.parse(result,WFAttendanceLeaveBegin.class);
			return workFlowContent;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**** 获取外出登记开始界面的数据 */
	@Override
	public WorkFlowDetailInfo getAttendanceOutBegin(String sign) throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getAttendanceOutBegin", body.toString());

			// This reply shares the WorkFlowDetailInfo type with getWFDetailInfo and
			// getWokFlowStartInfo.
			WorkFlowDetailInfo detailInfo = JSONUtil.parse(result,WorkFlowDetailInfo.class);
			return detailInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * 列出所有的模板类型
	 */
	@Override
	public WFTemTypeList GetTemTypeList(String sign) throws POAException {
		JSONObject body = new JSONObject();
		try {
			// Only sign is sent, so no filter narrows the returned type list.
			body.put("sign", sign);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/GetTemTypeList", body.toString());

			WFTemTypeList temLists = JSONUtil.parse(result,WFTemTypeList.class);
			return temLists;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WFTemplateList GetTemplateList(String sign, String typeid) throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			// typeid is sent lower-case and unchecked, so a null id simply drops the key from the
			// body.
			body.put("typeid", typeid);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/GetTemplateList", body.toString());

			WFTemplateList temLists = JSONUtil.parse(result,WFTemplateList.class);
			return temLists;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * 获取特通用启动界面信息
	 */
	@Override
	public WorkFlowDetailInfo getWokFlowStartInfo(String sign, String appTid)
			throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			// appTid is the only argument besides sign; the reply is parsed as WorkFlowDetailInfo,
			// the same type getWFDetailInfo returns.
			body.put("appTid", appTid);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getWokFlowStartInfo", body.toString());

			WorkFlowDetailInfo detailInfo = JSONUtil.parse(result,WorkFlowDetailInfo.class);
			return detailInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/***
	 * 根据sql语句获取表的数据
	 */
	@Override
	public WFTableInfos getTableInfosBySql(String sign, String strSql)
			throws POAException {
		JSONObject body = new JSONObject();
		try {
			body.put("sign", sign);
			// strSql is sent verbatim as text; this method neither parses nor alters it, and the
			// rows come back as WFTableInfos.
			body.put("strSql", strSql);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String result = client.request(Configure.getIPADDRESS() + "/getTableInfosBySql", body.toString());

			WFTableInfos tableInfos = JSONUtil.parse(result,WFTableInfos.class);
			return tableInfos;
		} catch (JSONException e) {
			// As in the other methods, a JSONException ends in code 24 with no cause attached.
			throw new POAException(24);
		}
	}
}
