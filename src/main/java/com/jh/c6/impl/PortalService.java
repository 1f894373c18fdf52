/*
 * A client for the portal web service. Each method packs its arguments into a fresh JSONObject,
 * with the app id under "sign", and posts it through a new HttpClient to Configure.getIPADDRESS()
 * plus a path named after the method. It then maps the response string into an entity class with
 * JSONUtil.parse. No fields are kept, so calls share nothing except the configured server address.
 */
package com.jh.c6.impl;

import com.jh.c6.entity.ModuleLists;
import com.jh.c6.entity.NewDetail;
import com.jh.c6.entity.PicNews;
import com.jh.c6.entity.PortalEst;
import com.jh.c6.entity.TextNews;
import com.jh.c6.exception.POAException;
import com.jh.c6.net.HttpClient;
import com.jh.c6.net.IClient;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.webservice.IPortal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 獲取門戶
 * 
 */
public class PortalService implements IPortal {

	@Override
	public PortalEst getPortalNew(String appId) throws POAException  { // 获取门户列表
       JSONObject json = new JSONObject();
       PortalEst portal ;
		try {
			json.put("sign", appId);
		   
			IClient c = new HttpClient();
			// 30000 ms is 30 seconds, and every method in this class sets the same limit.
			c.setTimeout(30000);
			String results = c.request(Configure.getIPADDRESS()+"/getPortalNew", json.toString());
	
			portal = JSONUtil.parse(results,PortalEst.class);
		
		} catch (JSONException e) {
		throw  new POAException(24);

		} 
		return portal;
		
	}

	@Override
	public ModuleLists getPortModuleList(String appId ,String protalId)  throws POAException {
       JSONObject json = new JSONObject();
       ModuleLists news ;
		try {
			json.put("sign", appId);
			json.put("protalId", protalId);
			IClient c = new HttpClient();
			c.setTimeout(30000);
			String results = c.request(Configure.getIPADDRESS()+"/getPortModuleList", json.toString());
	
			news = JSONUtil.parse(results,ModuleLists.class);
		} catch (JSONException e) {
		throw  new POAException(24);

		} 
		return news;
		
	}

	@Override
	public PicNews getPicNewsListEst(String appId, String moduleId)  throws POAException {
	       JSONObject json = new JSONObject();
	       PicNews news ;
			try {
				json.put("sign", appId);
				json.put("moduleId", moduleId);
				
				IClient c = new HttpClient();
				c.setTimeout(30000);
				String results = c.request(Configure.getIPADDRESS()+"/getPicNewsListEst", json.toString());
		
		         news = JSONUtil.parse(results,PicNews.class);
			
			} catch (JSONException e) {
			throw  new POAException(24);

			} 
			return news;
		
	}

	@Override
	public TextNews getTextNewsListEst(String appId, String moduleId,String dateTime,int count,String fromType) throws POAException {
	       JSONObject json = new JSONObject();
	       TextNews textNews;
		try {
			json.put("sign", appId);
			json.put("moduleId", moduleId);
			// dateTime, count and fromType are forwarded unchanged, with count as a JSON number.
			// JSONObject.put removes the key when the value is null, so a null dateTime or
			// fromType leaves that key out of the request.
			json.put("dateTime", dateTime);
			json.put("count",count);
			json.put("fromType",fromType);
			
			IClient c = new HttpClient();
			c.setTimeout(30000);
			String results = c.request(Configure.getIPADDRESS()+"/getTextNewsListEst", json.toString());
	
			textNews = JSONUtil.parse(results,TextNews.class);
		} catch (JSONException e) {
		throw  new POAException(24);

		} 
		return textNews;
	}

	@Override
	public NewDetail getNewDetail(String appId, String newsId,String hasWps)
			throws POAException {
		JSONObject json = new JSONObject();
		NewDetail textNews ;
		try {
			json.put("sign", appId);
			json.put("newsId", newsId);
			// hasWps is sent as whatever string the caller passes; no check or conversion is done
			// here.
			json.put("hasWps", hasWps);
			
			IClient c = new HttpClient();
			c.setTimeout(30000);
			String results = c.request(Configure.getIPADDRESS()+"/getNewDetail", json.toString());
	
			textNews = JSONUtil.parse(results,NewDetail.class);
		} catch (JSONException e) {
		throw  new POAException(24);

		} 
		return textNews;
	}
}
