/*
 * Client side of the knowledge web service: each method packs its arguments into a JSON object,
 * posts it through a new HttpClient with the shared 30-second timeout to Configure.getIPADDRESS()
 * plus the method's path, and maps the response text onto an entity class with JSONUtil.parse. No
 * state is kept between calls apart from the static timeout, and the server address is read again
 * on every request. A JSONException raised in a method's try block is rethrown as POAException
 * with code 24; other POAExceptions reach the caller unchanged.
 */
package com.jh.c6.impl;

import com.jh.c6.entity.KnowledgeDetailInfo;
import com.jh.c6.entity.KnowledgeLists;
import com.jh.c6.entity.KnowledgeMaps;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.net.HttpClient;
import com.jh.c6.net.IClient;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.webservice.IKnowledge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebService接口实现
 */

public class KnowledgeService implements IKnowledge{

	// 请求超时时间，单位毫秒
	static int reqTimeout = 30000;

	/**
	 * Fetches a list of entries of one type; a null String argument leaves its key out of the
	 * request, since org.json removes a key when it is put with null.
	 */
	@Override
	public KnowledgeLists getKnowledgeList(String sign, String kType,String kTime,int count, String getType,String kIds)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("kType", kType);
			req.put("kTime", kTime);
			req.put("count", count);
			req.put("getType", getType);
			req.put("kIds", kIds);
			
			// A new client is made per call, so the timeout is set on it before request.
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS()+ "/getKnowledgeList", req.toString());
			KnowledgeLists lnowledgeLists = (KnowledgeLists) JSONUtil.parse(res,
					KnowledgeLists.class);
			return lnowledgeLists;
		} catch (JSONException e) {
			throw new POAException(24);
		} 
	}

	/**
	 * Only the sign is sent, and the parsed KnowledgeMaps is returned as is.
	 */
	@Override
	public KnowledgeMaps getKnowledgeMaps(String sign)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS()+ "/getKnowledgeMaps", req.toString());
			KnowledgeMaps knowledgeMaps = (KnowledgeMaps) JSONUtil.parse(res,
					KnowledgeMaps.class);
			return knowledgeMaps;
		} catch (JSONException e) {
			throw new POAException(24);
		} 
	}
	
	/**
	 * Search sends node code, title, author and department ids as filters, with kTime, count and
	 * getType under the same keys as getKnowledgeList; the node code key is NodeCode with a
	 * capital N.
	 */
	@Override
	public KnowledgeLists getSearchKnowledgeList(String sign, String NodeCode,
			String title, String author, String deptIds, String kTime,int count,
			String getType) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("NodeCode", NodeCode);
			req.put("title", title);
			req.put("author", author);
			req.put("deptIds", deptIds);
			req.put("kTime", kTime);
			req.put("count", count);
			req.put("getType", getType);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS()+ "/getSearchKnowledgeList", req.toString());
			KnowledgeLists lnowledgeLists = (KnowledgeLists) JSONUtil.parse(res,
					KnowledgeLists.class);
			return lnowledgeLists;
		} catch (JSONException e) {
			throw new POAException(24);
		} 
	}

	/**
	 * Sends the reason under the key reson together with the entry id and returns the server's
	 * reply parsed as MessagesInfo.
	 */
	@Override
	public MessagesInfo PowerApply(String sign, String reson, String knowledgeId)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("reson", reson);
			req.put("knowledgeId", knowledgeId);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS()+ "/PowerApply", req.toString());
			MessagesInfo messagesInfo = (MessagesInfo) JSONUtil.parse(res,
					MessagesInfo.class);
			return messagesInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		} 
	}
	
	@Override
	public KnowledgeDetailInfo getDetailDnowledge(String sign, String knowlwdgeId)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			// The id is sent under the key knowlwdgeId, spelled as the parameter.
			req.put("knowlwdgeId", knowlwdgeId);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS()+ "/getDetailDnowledge", req.toString());
			KnowledgeDetailInfo knowledgeDetailInfo = (KnowledgeDetailInfo) JSONUtil.parse(res,
					KnowledgeDetailInfo.class);
			return knowledgeDetailInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		} 
	}
}
