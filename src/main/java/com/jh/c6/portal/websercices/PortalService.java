/*
 * Implements the portal calls as remote requests. Each method packs its arguments into a
 * JSONObject and posts that text through a new HttpClient to Configure.getIPADDRESS() plus "/"
 * plus an endpoint name. The typed calls map the reply to an entity with JSONUtil.parse, and
 * setVisited returns the raw reply. A JSONException caught in any method becomes POAException(24).
 * No state is kept between calls.
 */
package com.jh.c6.portal.websercices;

import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.portal.entity.ModuleLists;
import com.jh.c6.portal.entity.NewDetail;
import com.jh.c6.portal.entity.PicNews;
import com.jh.c6.portal.entity.PortalEst;
import com.jh.c6.portal.entity.TextNews;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalService  implements IPortal {
	 
	
	//首页的portal接口
		@Override
		public PortalEst getPortalNew(final String sign ) throws POAException{
			// The request body holds only the sign, under the key "sign".
			JSONObject object = new JSONObject();
			try {
				object.put("sign", sign);
				// Each call builds its own client with a 30*1000 timeout, so no connection
				// settings carry over between requests.
				IClient client = new HttpClient();
				client.setTimeout(30*1000);
				// The endpoint is the configured base plus "/" plus the method name: a base B
				// gives B/getPortalNew.
				String value = client.request(Configure.getIPADDRESS() + "/"+ "getPortalNew",object.toString());
				return JSONUtil.parse(value, PortalEst.class);
			} catch (JSONException e) {
				// Only a JSONException caught in this try is turned into code 24; a POAException
				// thrown inside the try passes through unchanged, since the method declares it.
				throw new POAException(24);
			}
		}
	
	
	
	
	
	@Override
	public ModuleLists getPortModuleList(final String sign,final String protalId) throws POAException {
		
		JSONObject object = new JSONObject();

		try {
			object.put("sign", sign);
			// The body key is spelled "protalId", exactly as the parameter is named, and is sent
			// as written.
			object.put("protalId", protalId);
			
			IClient client = new HttpClient();
			client.setTimeout(30*1000);
			String value = client.request(Configure.getIPADDRESS() + "/"+ "getPortModuleList",object.toString());
			
			return JSONUtil.parse(value, ModuleLists.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public PicNews getPicNewsListEst(String sign, String moduleId)
			throws POAException {
		JSONObject object = new JSONObject();
		try {
			object.put("sign", sign);
			object.put("moduleId", moduleId);
			IClient client = new HttpClient();
			client.setTimeout(30*1000);
			String value = client.request(Configure.getIPADDRESS() + "/"+ "getPicNewsListEst", object.toString());
			// The reply text is mapped straight onto PicNews; no check of the reply is made here
			// before parsing.
			return JSONUtil.parse(value, PicNews.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		
	}

	@Override
	public TextNews getTextNewsListEst(final String sign,
			final String moduleId,final String dateTime,final int count,final String fromType)
			throws POAException {
		JSONObject object = new JSONObject();
		try {
			object.put("sign", sign);
			object.put("moduleId", moduleId);
			// dateTime is forwarded as the caller's string with no parsing or formatting in this
			// method.
			object.put("dateTime", dateTime);
			// count goes into the body as a JSON number, while every other field in this request
			// is a string.
			object.put("count", count);
			object.put("fromType", fromType);
			IClient client = new HttpClient();
			client.setTimeout(30*1000);
			String value = client.request(Configure.getIPADDRESS() + "/"+ "getTextNewsListEst",object.toString());
			return JSONUtil.parse(value, TextNews.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	@Override
	public NewDetail getNewDetail(final String sign, final String newsId,
			final String hasWps, final String moduleID,final String userCode)
			throws POAException {
		JSONObject object = new JSONObject();
		try {
			object.put("sign", sign);
			object.put("newsId", newsId);
			object.put("hasWps", hasWps);
			// Unlike getPicNewsListEst and getTextNewsListEst, this request uses the key
			// "moduleID" with a capital D.
			object.put("moduleID", moduleID);
			object.put("userCode", userCode);
			IClient client = new HttpClient();
			client.setTimeout(30*1000);
			String value = client.request(Configure.getIPADDRESS() + "/"+ "getNewDetail",object.toString());
			return JSONUtil.parse(value, NewDetail.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	
	/**
	 * Not part of IPortal. It sends "userId" instead of a sign, posts to the endpoint "SetVisited"
	 * with a capital S, and returns the reply string unparsed.
	 */
	public String setVisited(final String userid,final String moduleTypeID,final String messageID) throws POAException{
			
			JSONObject object = new JSONObject();
			try {
				object.put("userId", userid);
				object.put("moduleTypeID", moduleTypeID);
				object.put("messageID", messageID);
				IClient client = new HttpClient();
				client.setTimeout(30*1000);
				return client.request(Configure.getIPADDRESS() + "/"+ "SetVisited",object.toString());
			} catch (JSONException e) {
				throw new POAException(24);
			}
			
	}
}
