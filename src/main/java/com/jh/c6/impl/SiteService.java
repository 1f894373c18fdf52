/*
 * Client calls to the older site endpoints, built the same way as SiteNewService. Each call
 * creates a fresh JSONObject and a new HttpClient, then sends the body to Configure.getIPADDRESS()
 * plus a path equal to the method name. The reply is parsed into an entity by JSONUtil.parse. Some
 * methods nest a whole entity under one key via JSONUtil.format, while others send loose fields.
 * Most use a fixed timeout of 30000, but UpdateJingWeiNew reads SiteNewService.reqTimeout. Calls
 * are independent and share no state.
 */
package com.jh.c6.impl;

import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.MyCustomerName;
import com.jh.c6.entity.MySiteNote;
import com.jh.c6.entity.MyWorkmates;
import com.jh.c6.entity.SiteNoteSign;
import com.jh.c6.entity.SiteParameter;
import com.jh.c6.entity.SiteUploadTime;
import com.jh.c6.entity.UpdateSiteReq;
import com.jh.c6.entity.UploadResut;
import com.jh.c6.entity.WriteSiteNote;
import com.jh.c6.entity.WriteSiteNoteNew;
import com.jh.c6.exception.POAException;
import com.jh.c6.net.HttpClient;
import com.jh.c6.net.IClient;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.webservice.ISite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteService implements ISite {
	public final MySiteNote getMoreOrNewSiteList(
			SiteParameter siteParameter) throws POAException
	{
		JSONObject req = new JSONObject();
		try 
		{
			// The body carries only this one key, so every filter the server sees comes from the
			// fields of SiteParameter.
			req.put("siteParameter", JSONUtil.format(siteParameter));
			
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/getMoreOrNewSiteList", req.toString());
			MySiteNote p = JSONUtil.parse(res, MySiteNote.class);
			return p;
		} catch (JSONException e) {
			// JSONException from building the body becomes POAException(24), as in every method of
			// this class.
			throw new POAException(24);
		} 
	}
	
	/**
	 * This overload and the next one are picked at compile time by the argument's declared type.
	 * Both post under the same key to /WriteSiteNote, so the server receives whatever shape
	 * JSONUtil.format produces for that class. A bare null argument would not compile, because the
	 * call is ambiguous.
	 */
	public SiteNoteSign WriteSiteNote(WriteSiteNoteNew writeSiteNote) throws POAException {
		JSONObject req = new JSONObject();
		try 
		{
			req.put("writeSiteNote", JSONUtil.format(writeSiteNote));
			IClient client = new HttpClient();
			client.setTimeout(30000);

			String res = client.request(Configure.getIPADDRESS() + "/WriteSiteNote", req.toString());
			SiteNoteSign p = JSONUtil.parse(res, SiteNoteSign.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	public final SiteNoteSign WriteSiteNote(WriteSiteNote writeSiteNote)
	throws POAException
	{
		JSONObject req = new JSONObject();
		try 
		{
			req.put("writeSiteNote", JSONUtil.format(writeSiteNote));
			IClient client = new HttpClient();
			client.setTimeout(30000);

			String res = client.request(Configure.getIPADDRESS() + "/WriteSiteNote", req.toString());
			SiteNoteSign p = JSONUtil.parse(res, SiteNoteSign.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * The body holds only three strings, the sign, the file name and slaveInfo, and no file
	 * content is added by this method.
	 */
	public UploadResut UploadAttachmentForSite(String sign, String strFileName, String slaveInfo) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("strFileName", strFileName);
			req.put("slaveInfo", slaveInfo);
			IClient client = new HttpClient();
			client.setTimeout(30000);

			String res = client.request(Configure.getIPADDRESS() + "/UploadAttachmentForSite", req.toString());
			UploadResut p = JSONUtil.parse(res, UploadResut.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * Like SiteNewService.UpdateJingWei but with userId added. The same rule applies: jingWei
	 * needs at least two entries, and elements 0 and 1 are sent in that order.
	 */
	public final MessagesInfo UpdateJingWei(String userId, double[] jingWei, String workerAdraess, String sign)
	throws POAException
	{
		JSONObject req = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			array.put(jingWei[0]);
			array.put(jingWei[1]);
			req.put("jingWei", array);
			req.put("sign", sign);
			req.put("workerAdraess", workerAdraess);
			req.put("userId", userId);
			IClient client = new HttpClient();
			client.setTimeout(30000);

			String res = client.request(Configure.getIPADDRESS() + "/UpdateJingWei", req.toString());
			MessagesInfo p = JSONUtil.parse(res, MessagesInfo.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		} 
	}
	
	/**
	 * getType is an int here and is sent as a JSON number. SiteNewService.getSiteWorkermateNew
	 * sends it as a string to a different path.
	 */
	public final MyWorkmates getSiteWorkermate(String sign, double longitude,
			double latitude, String lastSubTime, int number, int getType)
	throws POAException
	{
		JSONObject req = new JSONObject();
	    try
	    {
	    	req.put("sign", sign);
	    	req.put("longitude", longitude);
	    	req.put("latitude", latitude);
	    	req.put("lastSubTime", lastSubTime);
	    	req.put("number", number);
	    	req.put("getType", getType);
	    	IClient client = new HttpClient();
	        client.setTimeout(30000);

	        String res = client.request(Configure.getIPADDRESS() + "/getSiteWorkermate", req.toString());
	        MyWorkmates p = JSONUtil.parse(res,MyWorkmates.class);
	        return p;
		}
		catch (JSONException e)
		{
	    	throw new POAException(24);
		}
	}
	
	/**
	 * getmyCustomer is sent as a JSON number. The reply is read as SiteNoteSign, the same type
	 * both WriteSiteNote overloads return.
	 */
	public SiteNoteSign GetSiteNoteInfo(String sign, int getmyCustomer) throws POAException {
		JSONObject req = new JSONObject();
	    try
	    {	 
	    	req.put("sign", sign);
	    	req.put("getmyCustomer", getmyCustomer);
	    	IClient client = new HttpClient();
	        client.setTimeout(30000);

	        String res = client.request(Configure.getIPADDRESS() + "/GetSiteNoteInfo", req.toString());
	        SiteNoteSign p = JSONUtil.parse(res,SiteNoteSign.class);
	        return p;
		}
		catch (JSONException e)
		{
	    	throw new POAException(24);
		}
	}
	
	/**
	 * Sends only the sign, and the reply maps onto SiteUploadTime.
	 */
	public SiteUploadTime getSiteUpTiem(String sign) throws POAException {
		JSONObject req = new JSONObject();
	    try
	    {	 
	    	req.put("sign", sign);
	    	IClient client = new HttpClient();
	        client.setTimeout(30000);

	        String res = client.request(Configure.getIPADDRESS() + "/getSiteUpTiem", req.toString());
	        SiteUploadTime p = JSONUtil.parse(res,SiteUploadTime.class);
	        return p;
		}
		catch (JSONException e)
		{
	    	throw new POAException(24);
		}
	}
	
	/**
	 * Sends only the sign, and the reply maps onto MyCustomerName.
	 */
	public MyCustomerName getMyCustomers(String sign) throws POAException {
		JSONObject req = new JSONObject();
	    try
	    {	 
	    	req.put("sign", sign);
	    	IClient client = new HttpClient();
	        client.setTimeout(30000);

	        String res = client.request(Configure.getIPADDRESS() + "/getMyCustomers", req.toString());
	        MyCustomerName p = JSONUtil.parse(res,MyCustomerName.class);
	        return p;
		}
		catch (JSONException e)
		{
	    	throw new POAException(24);
		}
	}
	
	public MessagesInfo UpdateJingWeiNew(UpdateSiteReq updateSiteReq, String sign)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("updateSiteReq", JSONUtil.format(updateSiteReq));
			req.put("sign", sign);
			IClient client = new HttpClient();
			// This timeout follows any change to SiteNewService.reqTimeout, while the other
			// methods here stay fixed at 30000.
			client.setTimeout(SiteNewService.reqTimeout);

			String res = client.request(Configure.getIPADDRESS()
					+ "/UpdateJingWeiNew", req.toString());
			MessagesInfo p = JSONUtil.parse(res,
					MessagesInfo.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}	
}
