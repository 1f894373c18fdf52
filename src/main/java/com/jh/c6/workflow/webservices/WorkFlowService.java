/*
 * Turns workflow calls into JSON-over-HTTP requests to the server whose base address comes from
 * Configure.getIPADDRESS(). Each method puts the sign and its arguments into a JSONObject and
 * builds a fresh HttpClient with a 30 second timeout. It posts the object's text to the base
 * address plus a slash plus an endpoint name, then lets JSONUtil.parse map the reply onto the
 * result entity. A JSONException raised inside that block is rethrown as POAException with code
 * 24. The class has no fields, so calls share no state and need no order.
 */
package com.jh.c6.workflow.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.workflow.entity.GovInfoList;
import com.jh.c6.workflow.entity.InsideTransactIdeaList;
import com.jh.c6.workflow.entity.WFAttendanceLeaveBegin;
import com.jh.c6.workflow.entity.WFDealtListResult;
import com.jh.c6.workflow.entity.WFFieldListResult;
import com.jh.c6.workflow.entity.WFListResult;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WFSearchListResult;
import com.jh.c6.workflow.entity.WFTableInfos;
import com.jh.c6.workflow.entity.WFTemTypeList;
import com.jh.c6.workflow.entity.WFTemplateList;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowContent;
import com.jh.c6.workflow.entity.WorkFlowDetailInfo;
import com.jh.c6.workflow.entity.WorkFlowDetailInfoNew;
import com.jh.c6.workflow.entity.WorkMesDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the IWorkFlow methods it offers getWFContentNew, SetMessagesRead, getWFmessagesInfo,
 * getWFmessages, getWFReadedList, approveEndIsSendCall and callWhoWhenApproveEnd, which callers
 * can reach only through this concrete type, not through the interface.
 */
public class WorkFlowService implements IWorkFlow {
	@Override
	public WFListResult getWFList(String sign, String lastTime, int count, int flag, String templateId)
			throws POAException {
		// Request body; sign, lastTime, count and flag are sent on both paths, while templateId is
		// added only for the custom list.
		JSONObject wfGetList = new JSONObject();
		String json;
		try {
			// A new client is created on every call, so the timeout set on it applies to this one
			// request only.
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			wfGetList.put("sign", sign);
			wfGetList.put("lastTime", lastTime);
			wfGetList.put("count", count);
			wfGetList.put("flag", flag);
			System.out.print(templateId);
			// The value wfToDo picks the standard list endpoint and is not forwarded; any other
			// value is treated as a template id. For example, "wfToDo" posts four keys to
			// getWFList, while "T01" posts five keys to getWFListCustom with templateId "T01".
			if (templateId.equals("wfToDo")) {
				json = client.request(Configure.getIPADDRESS() + "/" + "getWFList", wfGetList.toString());
			} else {
				wfGetList.put("templateId", templateId);
				json = client.request(Configure.getIPADDRESS() + "/" + "getWFListCustom", wfGetList.toString());
			}
			// Whichever endpoint answered, the reply is parsed as WFListResult.
			return JSONUtil.parse(json, WFListResult.class);
		} catch (JSONException e) {
			// The JSONException is replaced, not wrapped, so callers see only POAException with
			// code 24.
			throw new POAException(24);
		}
	}

	@Override
	public WFSearchListResult getSearchWFList(String sign, int count, String strWhere, String wfType)
			throws POAException {
		JSONObject wfSearchGetList = new JSONObject();
		String json;
		try {
			wfSearchGetList.put("sign", sign);
			wfSearchGetList.put("count", count);
			wfSearchGetList.put("strWhere", strWhere);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			// Same switch as getWFList: wfDealt selects getSearchWFList, and any other wfType is
			// forwarded as templateId to getSearchWFListCustom. strWhere goes through unchanged in
			// both cases.
			if (wfType.equals("wfDealt")) {
				json = client.request(Configure.getIPADDRESS() + "/" + "getSearchWFList", wfSearchGetList.toString());
			} else {
				wfSearchGetList.put("templateId", wfType);
				json = client.request(Configure.getIPADDRESS() + "/" + "getSearchWFListCustom",
						wfSearchGetList.toString());
			}
			return JSONUtil.parse(json, WFSearchListResult.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WorkFlowDetailInfo getWFDetailInfo(String sign, String appID) throws POAException {
		JSONObject wfGetDetail = new JSONObject();
		String json;
		try {
			wfGetDetail.put("sign", sign);
			// Key spelling differs per endpoint (appID here, appId in getInsideTransactIdea and
			// getWFContentNew, appTID in GetWFStepInfo, appTid in getWokFlowStartInfo), so keep
			// the exact spelling of the method being edited.
			wfGetDetail.put("appID", appID);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			json = client.request(Configure.getIPADDRESS() + "/" + "getWFDetailInfo", wfGetDetail.toString());

			return JSONUtil.parse(json, WorkFlowDetailInfo.class);
		} catch (JSONException e) {
			// The two detail calls also print the stack trace before rethrowing, unlike most
			// methods in this class.
			e.printStackTrace();
			throw new POAException(24);
		}
	}

	/**
	 * Identical request to getWFDetailInfo; only the endpoint getWFDetailInfoNew and the result
	 * type WorkFlowDetailInfoNew differ.
	 */
	public WorkFlowDetailInfoNew getWFDetailInfoNew(String sign, String appID) throws POAException {
		JSONObject wfGetDetail = new JSONObject();
		String json;
		try {
			wfGetDetail.put("sign", sign);
			wfGetDetail.put("appID", appID);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			json = client.request(Configure.getIPADDRESS() + "/" + "getWFDetailInfoNew", wfGetDetail.toString());

			return JSONUtil.parse(json, WorkFlowDetailInfoNew.class);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new POAException(24);
		}
	}

	public WFFieldListResult getWFFileAuditInfo(String sign, String appID) throws POAException {
		JSONObject wfGetFileAuditInfo = new JSONObject();
		String json;
		try {
			wfGetFileAuditInfo.put("sign", sign);
			wfGetFileAuditInfo.put("appID", appID);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			// Posts sign and appID to getWFFileAuditInfo and parses the reply as a
			// WFFieldListResult.
			json = client.request(Configure.getIPADDRESS() + "/" + "getWFFileAuditInfo",
					wfGetFileAuditInfo.toString());
			return JSONUtil.parse(json, WFFieldListResult.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	// 返回之前标记
	public WFDealtListResult getWFDealtInfo(String sign, String appID) throws POAException {
		JSONObject wfGetList = new JSONObject();
		String json;
		try {
			wfGetList.put("sign", sign);
			wfGetList.put("appID", appID);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			// Sends the same two keys as the detail calls but to getWFDealtInfo, with the reply
			// parsed as WFDealtListResult.
			json = client.request(Configure.getIPADDRESS() + "/" + "getWFDealtInfo", wfGetList.toString());
			return JSONUtil.parse(json, WFDealtListResult.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WorkFlowContent getWFContent(String sign, String apptId, String appOid) throws POAException {
		JSONObject wfGetContent = new JSONObject();
		String json;
		try {
			wfGetContent.put("sign", sign);
			wfGetContent.put("apptId", apptId);
			// Both ids are sent under these exact mixed-case keys, apptId and appOid.
			wfGetContent.put("appOid", appOid);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			json = client.request(Configure.getIPADDRESS() + "/" + "getWFContent", wfGetContent.toString());

			return JSONUtil.parse(json, WorkFlowContent.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Variant of getWFContent that also sends appId and posts to getWFContentNew. The reply is
	 * parsed into the same WorkFlowContent type.
	 */
	public WorkFlowContent getWFContentNew(String sign, String apptId, String appOid, String appId)
			throws POAException {
		JSONObject wfGetContentNew = new JSONObject();
		String json;
		try {
			wfGetContentNew.put("sign", sign);
			wfGetContentNew.put("apptId", apptId);
			wfGetContentNew.put("appOid", appOid);
			wfGetContentNew.put("appId", appId);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			json = client.request(Configure.getIPADDRESS() + "/" + "getWFContentNew", wfGetContentNew.toString());

			return JSONUtil.parse(json, WorkFlowContent.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WFNextStepListResult GetWFStepInfo(String sign, String appID, String appTID, String appVersion,
			String ButtonType, String condition, String isNewFlag) throws POAException {
		JSONObject wfGetStepInfo = new JSONObject();
		String json;
		try {
			// In org.json, put with a null value removes the key, so a null argument is simply
			// missing from the request body rather than sent as null.
			wfGetStepInfo.put("sign", sign);
			wfGetStepInfo.put("appID", appID);
			wfGetStepInfo.put("appTID", appTID);
			wfGetStepInfo.put("appVersion", appVersion);
			// The key ButtonType starts with a capital B, matching the parameter, while the other
			// six keys start in lower case.
			wfGetStepInfo.put("ButtonType", ButtonType);
			wfGetStepInfo.put("condition", condition);
			wfGetStepInfo.put("isNewFlag", isNewFlag);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			// This endpoint name starts with a capital G, as do GetTemTypeList and
			// GetTemplateList, while most other endpoints here start in lower case.
			json = client.request(Configure.getIPADDRESS() + "/" + "GetWFStepInfo", wfGetStepInfo.toString());
			return JSONUtil.parse(json, WFNextStepListResult.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo WorkFlowDeal(String sign, WorkFlowButton button) throws POAException {
		JSONObject workFlowDeal = new JSONObject();
		// Starts as an empty MessagesInfo, but it is always replaced by the parsed reply before
		// the method returns normally.
		MessagesInfo transactIdeaList = new MessagesInfo();
		String json;
		try {
			workFlowDeal.put("sign", sign);
			// The button is serialized by JSONUtil.format and embedded under the key button, so
			// the server gets it inside the outer object next to sign.
			workFlowDeal.put("button", JSONUtil.format(button));
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			// time out 30 second for method
			String requestInfo = workFlowDeal.toString();
			json = client.request(Configure.getIPADDRESS() + "/" + "WorkFlowDeal", workFlowDeal.toString());
			transactIdeaList = JSONUtil.parse(json, MessagesInfo.class);
			return transactIdeaList;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public InsideTransactIdeaList getInsideTransactIdea(String sign, String appId) throws POAException {
		JSONObject idealList = new JSONObject();
		String json;
		try {
			idealList.put("sign", sign);
			idealList.put("appId", appId);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			// Sends sign and appId (lower-case d) to getInsideTransactIdea and parses an
			// InsideTransactIdeaList.
			json = client.request(Configure.getIPADDRESS() + "/" + "getInsideTransactIdea", idealList.toString());
			return JSONUtil.parse(json, InsideTransactIdeaList.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WFAttendanceLeaveBegin getAttendanceLeaveBegin(String sign) throws POAException {
		JSONObject wfGetList = new JSONObject();
		String json;
		try {
			wfGetList.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			// Only the sign is sent; no item or template id is part of this request.
			json = client.request(Configure.getIPADDRESS() + "/" + "getAttendanceLeaveBegin", wfGetList.toString());
			return JSONUtil.parse(json, WFAttendanceLeaveBegin.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WorkFlowDetailInfo getAttendanceOutBegin(String sign) throws POAException {
		JSONObject wfGetList = new JSONObject();
		String json;
		try {
			wfGetList.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			json = client.request(Configure.getIPADDRESS() + "/" + "getAttendanceOutBegin", wfGetList.toString());
			// Parsed as WorkFlowDetailInfo, the same type returned by getWFDetailInfo and
			// getWokFlowStartInfo, rather than an attendance-specific type.
			return JSONUtil.parse(json, WorkFlowDetailInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WFTemTypeList GetTemTypeList(String sign) throws POAException {
		JSONObject wfGetList = new JSONObject();
		String json;
		try {
			wfGetList.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			json = client.request(Configure.getIPADDRESS() + "/" + "GetTemTypeList", wfGetList.toString());
			return JSONUtil.parse(json, WFTemTypeList.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WFTemplateList GetTemplateList(String sign, String typeid) throws POAException {
		JSONObject wfGetList = new JSONObject();
		String json;
		try {
			wfGetList.put("sign", sign);
			// The category id travels under the all-lower-case key typeid.
			wfGetList.put("typeid", typeid);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			json = client.request(Configure.getIPADDRESS() + "/" + "GetTemplateList", wfGetList.toString());
			return JSONUtil.parse(json, WFTemplateList.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public WorkFlowDetailInfo getWokFlowStartInfo(String sign, String appTid) throws POAException {
		JSONObject wfGetList = new JSONObject();
		String json;
		try {
			wfGetList.put("sign", sign);
			wfGetList.put("appTid", appTid);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			// Sends the template id as appTid, with a lower-case d, unlike appTID in
			// GetWFStepInfo.
			json = client.request(Configure.getIPADDRESS() + "/" + "getWokFlowStartInfo", wfGetList.toString());
			return JSONUtil.parse(json, WorkFlowDetailInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * 根据传入sql获取可编辑表信息
	 */
	@Override
	public WFTableInfos getTableInfosBySql(String sign, String strSql) throws POAException {
		JSONObject wfGetList = new JSONObject();
		String json;
		try {
			wfGetList.put("sign", sign);
			// strSql is put into the JSON body as a plain string; this method does not inspect or
			// change it.
			wfGetList.put("strSql", strSql);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			json = client.request(Configure.getIPADDRESS() + "/" + "getTableInfosBySql", wfGetList.toString());
			return JSONUtil.parse(json, WFTableInfos.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public MessagesInfo SetMessagesRead(String sign, String objid) throws POAException {
		JSONObject String2Json = new JSONObject();
		MessagesInfo messageInfo = new MessagesInfo();
		String json;
		try {
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String2Json.put("sign", sign);
			String2Json.put("objid", objid);
			json = client.request(Configure.getIPADDRESS() + "/" + "SetMessagesRead", String2Json.toString());
			// The empty MessagesInfo made above is overwritten here by the parsed reply, which is
			// what the caller receives.
			messageInfo = JSONUtil.parse(json, MessagesInfo.class);
			return messageInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * 获取消息详情接口
	 * 
	 * @param sign
	 * @param objid
	 * @param appoid
	 * @return
	 * @throws POAException
	 */
	public WorkMesDetailInfo getWFmessagesInfo(String sign, String objid, String appoid) throws POAException {
		JSONObject String2Json = new JSONObject();
		String json;
		try {
			String2Json.put("sign", sign);
			String2Json.put("objid", objid);
			// Uses the all-lower-case key appoid, unlike appOid in getWFContent.
			String2Json.put("appoid", appoid);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			json = client.request(Configure.getIPADDRESS() + "/" + "getWFmessagesInfo", String2Json.toString());
			return JSONUtil.parse(json, WorkMesDetailInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * 获取消息列表
	 * 
	 * @param sign
	 *            头
	 * @param infotype
	 *            消息类型
	 * @param count
	 *            每页读取条数
	 * @param time
	 *            消息时间
	 * @return
	 * @throws POAException
	 */
	public GovInfoList getWFmessages(String sign, String infotype, int count, String time) throws POAException {
		JSONObject infoList = new JSONObject();
		String json;
		try {
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			infoList.put("sign", sign);
			infoList.put("infotype", infotype);
			// count is put as a JSON number, while infotype and time go as whatever strings the
			// caller passes.
			infoList.put("count", count);
			infoList.put("time", time);
			// getWFmessages and getWFReadedList send identical keys and both parse GovInfoList;
			// only the endpoint name differs between them.
			json = client.request(Configure.getIPADDRESS() + "/" + "getWFmessages", infoList.toString());
			return JSONUtil.parse(json, GovInfoList.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * 获取消息已读/已办列表
	 * 
	 * @param sign
	 *            头
	 * @param infotype
	 *            已读/已办类型
	 * @param count
	 *            每页读取条数
	 * @param time
	 *            消息时间
	 * @return
	 * @throws POAException
	 */
	public GovInfoList getWFReadedList(String sign, String infotype, int count, String time) throws POAException {
		JSONObject infoList = new JSONObject();
		String json;
		try {
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000); // time out 30 second for method
			infoList.put("sign", sign);
			infoList.put("infotype", infotype);
			infoList.put("count", count);
			infoList.put("time", time);
			json = client.request(Configure.getIPADDRESS() + "/" + "getWFReadedList", infoList.toString());
			return JSONUtil.parse(json, GovInfoList.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public MessagesInfo approveEndIsSendCall(String sign) throws POAException {
		JSONObject String2Json = new JSONObject();
		MessagesInfo messageInfo = new MessagesInfo();
		String json;
		try {
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String2Json.put("sign", sign);
			// Only the sign is sent, and the reply is parsed as a MessagesInfo.
			json = client.request(Configure.getIPADDRESS() + "/" + "approveEndIsSendCall", String2Json.toString());
			messageInfo = JSONUtil.parse(json, MessagesInfo.class);
			return messageInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public MessagesInfo callWhoWhenApproveEnd(String sign) throws POAException {
		JSONObject String2Json = new JSONObject();
		MessagesInfo messageInfo = new MessagesInfo();
		String json;
		try {
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String2Json.put("sign", sign);
			// Same shape as approveEndIsSendCall, posting the sign to callWhoWhenApproveEnd
			// instead.
			json = client.request(Configure.getIPADDRESS() + "/" + "callWhoWhenApproveEnd", String2Json.toString());
			messageInfo = JSONUtil.parse(json, MessagesInfo.class);
			return messageInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
}
