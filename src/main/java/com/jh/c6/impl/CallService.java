/*
 * Implements ICall on the client side. Each method packs its arguments into a JSONObject, posts it
 * as a string to the server base address from Configure with the method's own path appended, and
 * parses the reply text into an entity class through JSONUtil. No fields are kept, and every
 * method builds its own HttpClient and sets its timeout, so the methods can be called in any
 * order. In every method, a JSONException raised inside the try block becomes POAException with
 * code 24.
 */
package com.jh.c6.impl;

import com.jh.c6.entity.DetailCall;
import com.jh.c6.entity.DetailCallNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.ReturnCallList;
import com.jh.c6.entity.ReturnCallListNew;
import com.jh.c6.entity.ReturnRelatedCall;
import com.jh.c6.entity.ReturnRelatedPeopleNew;
import com.jh.c6.entity.SendCall;
import com.jh.c6.exception.POAException;
import com.jh.c6.net.HttpClient;
import com.jh.c6.net.IClient;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.webservice.ICall;

import org.json.JSONException;
import org.json.JSONObject;

public class CallService implements ICall {

	/**
	 * The SendCall entity is nested, as the JSON produced by JSONUtil.format, under the key
	 * sendCall next to the sign.
	 */
	@Override
	public MessagesInfo startCall(String sign, SendCall sendCall)
			throws POAException {

		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("sendCall", JSONUtil.format(sendCall));
			IClient client = new HttpClient();
			// 5 * 60 * 1000 gives 300,000, the longest timeout in this class; the two list calls
			// use 100,000, the detail and related calls 30,000, and the three set calls 3,000.
			client.setTimeout(5 * 60 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/startCall", req.toString());

			MessagesInfo messagesInfo = JSONUtil.parse(res, MessagesInfo.class);
			return messagesInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * searchStr, hasReaded, callID, count and type are sent unchanged under keys of the same
	 * names; nothing here checks or defaults them, so paging and filtering depend on how the
	 * server reads callID and count.
	 */
	@Override
	public ReturnCallList getCallList(String sign, String searchStr,
			int hasReaded, String callID, int count, int type)
			throws POAException {

		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("searchStr", searchStr);
			req.put("hasReaded", hasReaded);
			req.put("callID", callID);
			req.put("count", count);
			req.put("type", type);
			IClient client = new HttpClient();
			client.setTimeout(100 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getCallList", req.toString());
			ReturnCallList returnCallList = JSONUtil.parse(res, ReturnCallList.class);
			return returnCallList;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * Sends the same six keys as getCallList and differs only in the path and in parsing into
	 * ReturnCallListNew, so a change to the request keys belongs in both methods.
	 */
	@Override
	public ReturnCallListNew getCallListNew(String sign, String searchStr,
			int hasReaded, String callID, int count, int type)
			throws POAException {
		
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("searchStr", searchStr);
			req.put("hasReaded", hasReaded);
			req.put("callID", callID);
			req.put("count", count);
			req.put("type", type);
			IClient client = new HttpClient();
			client.setTimeout(100 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getCallListNew", req.toString());
			ReturnCallListNew returnCallList = JSONUtil.parse(res, ReturnCallListNew.class);
			return returnCallList;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Fetches one item by id and fromType; getDetailCallNew sends this identical body to its own
	 * path and parses into DetailCallNew.
	 */
	@Override
	public DetailCall getDetailCall(String sign, String id, String fromType)
			throws POAException {

		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("id", id);
			req.put("fromType", fromType);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getDetailCall", req.toString());
			DetailCall detailCall = JSONUtil.parse(res, DetailCall.class);
			return detailCall;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	@Override
	public DetailCallNew getDetailCallNew(String sign, String id, String fromType)
			throws POAException {
		
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("id", id);
			req.put("fromType", fromType);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getDetailCallNew", req.toString());
			DetailCallNew returnRelatedCall = JSONUtil.parse(res, DetailCallNew.class);
			return returnRelatedCall;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Only sign and id are sent; getRelatedPeopleNew builds the same two-key body for its own
	 * path.
	 */
	@Override
	public ReturnRelatedCall getRelatedCall(String sign, String id)
			throws POAException {

		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("id", id);

			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getRelatedCall", req.toString());
			ReturnRelatedCall returnRelatedCall = JSONUtil.parse(res , ReturnRelatedCall.class);

			return returnRelatedCall;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	@Override
	public ReturnRelatedPeopleNew getRelatedPeopleNew(String sign, String id)
			throws POAException {
		
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("id", id);
			
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getRelatedPeopleNew", req.toString());
			ReturnRelatedPeopleNew returnRelatedPeople = JSONUtil.parse(res , ReturnRelatedPeopleNew.class);
			
			return returnRelatedPeople;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * The three write calls share the shortest timeout, 3 * 1000 = 3,000, and return the
	 * MessagesInfo reply without inspecting it, so the caller must read it to learn the outcome.
	 */
	@Override
	public MessagesInfo setHasReaded(String sign, String id, String callType)
			throws POAException {

		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("id", id);
			req.put("callType", callType);

			IClient client = new HttpClient();
			client.setTimeout(3 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/setHasReaded", req.toString());
			MessagesInfo messagesInfo = JSONUtil.parse(res, MessagesInfo.class);
			return messagesInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Sends fromType alongside id, the same pair of keys that getDetailCall uses.
	 */
	@Override
	public MessagesInfo setCollectCall(String sign, String id, String fromType)
			throws POAException {

		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("id", id);
			req.put("fromType", fromType);

			IClient client = new HttpClient();
			client.setTimeout(3 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/setCollectCall", req.toString());
			MessagesInfo messagesInfo = JSONUtil.parse(res, MessagesInfo.class);
			return messagesInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Unlike setCollectCall, this sends no fromType, only sign and id.
	 */
	@Override
	public MessagesInfo setDeleteCollect(String sign, String id) throws POAException {

		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("id", id);

			IClient client = new HttpClient();
			client.setTimeout(3 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/setDeleteCollect", req.toString());
			MessagesInfo messagesInfo = JSONUtil.parse(res, MessagesInfo.class);
			return messagesInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

}
