/*
 * Client side of the knowledge web service. Each method packs its arguments into a JSON object and
 * posts its text through a new HttpClient. The target is the configured base address, a slash and
 * an endpoint named after the method. The reply is parsed into the matching entity with JSONUtil.
 * No state is kept between calls apart from the shared timeout. A JSONException raised in the try
 * block is rethrown as POAException(24), and nothing else is caught here.
 */
package com.jh.c6.knowledge.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.knowledge.entity.KnowledgeDetailInfo;
import com.jh.c6.knowledge.entity.KnowledgeLists;
import com.jh.c6.knowledge.entity.KnowledgeMaps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识相关web服务类
 *
 */
public class KnowledgeService  implements IKnowledge{
	/**
	 * Passed to setTimeout on every client created here; it is static and not final, so changing
	 * it affects all later calls.
	 */
	static int reqTimeout = 30 * 1000;
	/**
	 * 根据类型模块类型获知识列表
	 * @param sign:签名信 息
	 * @param kType:知识模块类型
	 * @param kTime:创建时间
	 * @param getType:1,根据时间获取新记录 2,根据时间获取旧纪录
	 * @param count:最大数目
	 * @return
	 * @throws POAException
	 */
	public KnowledgeLists getKnowledgeList(String sign,String kType,String kTime,int count,String getType,String kIds) throws POAException{
		// Keys must match the request the endpoint reads: count goes in as a number and the rest
		// as strings, and JSONObject.put drops any key whose value is null.
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("kType", kType);
			req.put("kTime", kTime);
			req.put("count", count);
			req.put("getType", getType);
			req.put("kIds",kIds);

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/" + "getKnowledgeList",req.toString());
			return JSONUtil.parse(res,KnowledgeLists.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	/**
	 * 获取知识全部图谱
	 * @param sign:签名信 息
	 * @return KnowledgeMaps
	 * @throws POAException
	 */
	public KnowledgeMaps getKnowledgeMaps(String sign) throws POAException{
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/" + "getKnowledgeMaps",req.toString());
			return JSONUtil.parse(res,KnowledgeMaps.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	/**
	 * 根据条件搜索知识
	 * @param sign
	 * @param NodeCode
	 * @param title
	 * @param author
	 * @param deptIds
	 * @param kTime
	 * @param count
	 * @param getType
	 * @return
	 * @throws POAException
	 */
	public KnowledgeLists getSearchKnowledgeList(String sign,String NodeCode,String title,String author,String deptIds,String kTime,int count,String getType) throws POAException{
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			// The search sends NodeCode with that exact capitalisation, along with title, author
			// and deptIds filters and the same kTime, count and getType fields as the list call.
			req.put("NodeCode", NodeCode);
			req.put("title", title);
			req.put("author", author);
			req.put("deptIds", deptIds);
			req.put("kTime", kTime);
			req.put("count", count);
			req.put("getType", getType);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/" + "getSearchKnowledgeList",req.toString());
			return JSONUtil.parse(res,KnowledgeLists.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	/**
	 * 权限申请，返回成功,失败
	 * @param sign
	 * @param reson
	 * @param knowledgeId
	 * @return
	 * @throws POAException
	 */
	public MessagesInfo PowerApply(String sign,String reson,String knowledgeId) throws POAException{
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("reson", reson);
			req.put("knowledgeId", knowledgeId);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/" + "PowerApply",req.toString());
			return JSONUtil.parse(res,MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	/**
	 * 获取知识详情
	 * @param sign:签名信 息
	 * @param knowlwdgeId:知识ID
	 * @return KnowledgeDetailInfo
	 * @throws POAException
	 */
	public KnowledgeDetailInfo getDetailDnowledge(String sign,String knowlwdgeId) throws POAException{
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			// The key is sent as knowlwdgeId, spelled exactly like the parameter.
			req.put("knowlwdgeId", knowlwdgeId);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/" + "getDetailDnowledge",req.toString());
			KnowledgeDetailInfo knowledgeDetailInfo = JSONUtil.parse(res,KnowledgeDetailInfo.class);
			
			// A null parse result is returned as is, without touching the HTML.
			if(knowledgeDetailInfo != null){
			
				if(knowledgeDetailInfo.getHtmlContent() != ""){
					
					String html = knowledgeDetailInfo.getHtmlContent();
					
					// resolve relative "../../../" links against the server base address
					String ipVa = Configure.getIPADDRESS();
					// Removes the service path segment from the base address, leaving the site
					// root when the base contains it; otherwise the base is used unchanged.
					ipVa = ipVa.replace("JHSoft.WCF/POSTServiceForAndroid.svc", "");
					if(html != null){
						// Each ../../../ becomes that root, e.g. ../../../img/a.png turns into the
						// root followed by img/a.png, so embedded links point at the server.
						html = html.replace("../../../", ipVa );
						
					}
					
					// The rewritten body replaces the parsed one; if it was null, null is stored
					// back.
					knowledgeDetailInfo.setHtmlContent(html);
				}
			}
			return knowledgeDetailInfo;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
}
