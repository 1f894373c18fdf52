/*
 * Client side of the call-history server API: each method packs the session sign and its own
 * arguments into a JSON object, posts it with a fresh HttpClient to the configured server address
 * plus an endpoint name, and parses the reply into the matching response entity. Nothing is shared
 * between calls besides the timeout constants and Configure's address, so the methods can be
 * called in any order. Only JSONException is turned into POAException(24); other exceptions from
 * the client or the parser leave the method as thrown.
 */
package com.jh.c6.netcall.services;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.netcall.entity.DetailCallNew;
import com.jh.c6.netcall.entity.ReturnCallListNew;
import com.jh.c6.netcall.entity.ReturnRelatedCall;
import com.jh.c6.netcall.entity.ReturnRelatedPeopleNew;
import com.jh.c6.netcall.entity.SendCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于通话功能的相关接口与实现
 */
public class CallService implements ICall {
	/**
	 * Passed to IClient.setTimeout as they stand: the largest goes only to startCall, the next to
	 * the paged list, the third to the detail and related lookups, and the smallest to the four
	 * status-changing calls (read, collect, uncollect, delete).
	 */
	private static final int TIMEOUT = 300000;
	private static final int TIMEOUT1 = 100000;
	private static final int TIMEOUT2 = 30000;
	private static final int TIMEOUT3 = 3000;

	// 开始通话
	@Override
	public MessagesInfo startCall(String sign, SendCall sendCall)
			throws POAException {
		JSONObject req = new JSONObject();
		MessagesInfo messagesInfo = null;
		try {
			req.put("sign", sign);
			// The SendCall object is serialized by JSONUtil.format and nested under the sendCall
			// key.
			req.put("sendCall", JSONUtil.format(sendCall));
			IClient client = new HttpClient();
			client.setTimeout(TIMEOUT);
			String res = client.request(Configure.getIPADDRESS() + "/" + "startCall",
					req.toString());
			messagesInfo = JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			// Every method here throws the same code 24, so callers cannot tell from the code
			// alone which request failed.
			throw new POAException(24);
		}
		return messagesInfo;
	}

	// 获取通话记录
	@Override
	public ReturnCallListNew getCallListNew(String sign, String searchStr,
			int hasReaded, String callID, int count, int type)
			throws POAException {
		JSONObject req = new JSONObject();
		ReturnCallListNew returnCallList = null;
		try {
			req.put("sign", sign);
			// org.json drops a key whose value is null, so a null searchStr or callID is left out
			// of the request rather than sent as null; per the interface, callID names the last
			// record of the previous batch and count sets the batch size.
			req.put("searchStr", searchStr);
			req.put("hasReaded", hasReaded);
			req.put("callID", callID);
			req.put("count", count);
			req.put("type", type);

			IClient client = new HttpClient();
			client.setTimeout(TIMEOUT1);
			// request takes the full endpoint address and the serialized JSON body and returns the
			// raw reply string that JSONUtil.parse then maps onto the entity.
			String res = client.request(
					Configure.getIPADDRESS() + "/" + "getCallListNew", req.toString());

			returnCallList = JSONUtil.parse(res, ReturnCallListNew.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		return returnCallList;
	}

	// 获取详情页面
	@Override
	public DetailCallNew getDetailCallNew(String sign, String id, String fromType)
			throws POAException {
		JSONObject req = new JSONObject();
		DetailCallNew returnRelatedCall = null;
		try {
			req.put("sign", sign);
			req.put("id", id);
			req.put("fromType", fromType);

			IClient client = new HttpClient();
			client.setTimeout(TIMEOUT2);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getDetailCallNew", req.toString());
			returnRelatedCall = JSONUtil.parse(res, DetailCallNew.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		return returnRelatedCall;
	}

	// 获取相关历史
	@Override
	public ReturnRelatedCall getRelatedCall(String sign, String id)
			throws POAException {
		JSONObject req = new JSONObject();
		ReturnRelatedCall returnRelatedCall = null;
		try {
			req.put("sign", sign);
			// Same request body as getRelatedPeopleNew (sign and id only); the two differ only in
			// endpoint and result type.
			req.put("id", id);

			IClient client = new HttpClient();
			client.setTimeout(TIMEOUT2);
			String res = client.request(Configure.getIPADDRESS() + "/" + "getRelatedCall",
					req.toString());
			returnRelatedCall = JSONUtil.parse(res, ReturnRelatedCall.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		return returnRelatedCall;
	}

	// 获取相关联系人
	@Override
	public ReturnRelatedPeopleNew getRelatedPeopleNew(String sign, String id)
			throws POAException {
		JSONObject req = new JSONObject();
		ReturnRelatedPeopleNew returnRelatedPeople = null;
		try {
			req.put("sign", sign);
			req.put("id", id);

			IClient client = new HttpClient();
			client.setTimeout(TIMEOUT2);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getRelatedPeopleNew", req.toString());
			returnRelatedPeople = JSONUtil.parse(res,
					ReturnRelatedPeopleNew.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		return returnRelatedPeople;
	}

	// 设置已读未读
	@Override
	public MessagesInfo setHasReaded(String sign, String id, String callType)
			throws POAException {
		JSONObject req = new JSONObject();
		MessagesInfo messagesInfo = new MessagesInfo();
		try {
			req.put("sign", sign);
			req.put("id", id);
			// callType is a string here while getCallListNew takes its type as an int; the value
			// is passed through without conversion.
			req.put("callType", callType);
			IClient client = new HttpClient();
			client.setTimeout(TIMEOUT3);
			String res = client.request(Configure.getIPADDRESS() + "/" + "setHasReaded",
					req.toString());
			messagesInfo = JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		return messagesInfo;
	}

	// 收藏通话
	@Override
	public MessagesInfo setCollectCall(String sign, String id, String fromType)
			throws POAException {
		JSONObject req = new JSONObject();
		MessagesInfo messagesInfo = new MessagesInfo();
		try {
			req.put("sign", sign);
			req.put("id", id);
			req.put("fromType", fromType);
			IClient client = new HttpClient();
			client.setTimeout(TIMEOUT3);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "setCollectCall", req.toString());
			messagesInfo = JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		return messagesInfo;
	}

	//取消收藏针对 通话收藏与会话收藏
	@Override
	public MessagesInfo setDeleteCollect(String sign, String id)
			throws POAException {
		JSONObject req = new JSONObject();
		MessagesInfo messagesInfo = new MessagesInfo();
		try {
			req.put("sign", sign);
			req.put("id", id);
			IClient client = new HttpClient();
			client.setTimeout(TIMEOUT3);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "setDeleteCollect", req.toString());
			messagesInfo = JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		return messagesInfo;
	}

	//删除通话
	public MessagesInfo setCallDel(String sign, String id) throws POAException {
		// Not declared in ICall, so code that holds the interface type cannot reach it; the
		// endpoint it calls is deleteCall, not setCallDel.
		JSONObject req = new JSONObject();
		MessagesInfo messagesInfo = new MessagesInfo();
		try {
			req.put("sign", sign);
			req.put("id", id);
			IClient client = new HttpClient();
			client.setTimeout(TIMEOUT3);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "deleteCall", req.toString());
			messagesInfo = JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}

		return messagesInfo;
	}

}
