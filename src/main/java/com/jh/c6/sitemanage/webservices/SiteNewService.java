/*
 * Client-side implementation of ISiteNew that turns each call into one JSON request to a remote
 * endpoint and maps the reply onto an entity class. Every method follows the same path: it fills a
 * JSONObject with its arguments, creates a fresh HttpClient, applies the shared reqTimeout, posts
 * the serialized object to Configure.getIPADDRESS() plus "/" plus an operation name matching the
 * method, and parses the returned string with JSONUtil.parse into the declared result type. The
 * only state kept between calls is the static timeout, and a JSONException raised inside each try
 * block is rethrown as POAException(24).
 */
package com.jh.c6.sitemanage.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.sitemanage.adapter.SisteNoteWriteInfo;
import com.jh.c6.sitemanage.entity.CurSiteNotes;
import com.jh.c6.sitemanage.entity.ManageSiteNotesNew;
import com.jh.c6.sitemanage.entity.MyWorkmatesNew;
import com.jh.c6.sitemanage.entity.OwnSiteNotesNew;
import com.jh.c6.sitemanage.entity.UpdateSiteReq;
import com.jh.c6.task.entity.TaskTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息采集的新接口
 *<br>类型：SiteNewService
 */
public class SiteNewService implements ISiteNew{
	
	/**
	 * Shared by every request in this class and also read by SiteService.UpdateJingWeiNew; it is
	 * neither final nor private, so changing it alters the timeout in both classes at once.
	 */
	static int reqTimeout = 30000;

	/**
	 * 获取自己发布的信息列表
	 * 
	 * @param sign
	 *            根据条件查询信息列表
	 * @return 返回结果集  
	 * @see OwnSiteNotesNew
	 * @exception POAException
	 *                异常
	 */
	@Override
	public OwnSiteNotesNew getOwnSiteNoteListNew(String sign, String count,
			String getType, String siteNoteTime)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			// In org.json, putting a null value removes the key instead of storing null, so a null
			// argument here or in the other methods is simply absent from the request body.
			req.put("sign", sign);
			req.put("count", count);
			req.put("getType", getType);
			req.put("siteNoteTime", siteNoteTime);
			// A new client is built on every call, so no connection or setting carries over
			// between requests; the timeout is applied before request so that it governs this
			// call.
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			// The configured address is read anew on each call, so a change to it takes effect on
			// the next request; the literal suffix alone selects the server operation.
			String res = client.request(Configure.getIPADDRESS() + "/"
						+ "getOwnSiteNoteListNew",
					req.toString());
			return JSONUtil.parse(res,
					OwnSiteNotesNew.class);
		} catch (JSONException e) {
			// Only JSONException is translated here; anything else thrown by the client or by
			// parsing leaves the method unchanged.
			throw new POAException(24);
		}
	}
	
	/**
	 * 获取管理员可以管理的信息列表
	 * 
	 * @param sign
	 *            根据条件查询信息列表
	 * @return 返回结果集 
	 * @see ManageSiteNotesNew
	 * @exception POAException
	 *                异常
	 */
	@Override
	public ManageSiteNotesNew getManageSiteNoteListNew(String sign, String count,
			String getType, String siteNoteTime, String deptId, String userName,
			String taskTypeId, String content, String timeLeft,
			String timeRight) throws POAException {

		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("count", count);
			req.put("getType", getType);
			req.put("siteNoteTime", siteNoteTime);
			// The filter arguments are forwarded as strings without any checks, and any of them
			// passed as null is dropped from the body rather than sent empty.
			req.put("deptId", deptId);
			req.put("userName", userName);
			req.put("taskTypeId", taskTypeId);
			req.put("content", content);
			req.put("timeLeft", timeLeft);
			req.put("timeRight", timeRight);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getManageSiteNoteListNew", req.toString());
			return JSONUtil.parse(res,
					ManageSiteNotesNew.class);
			} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MyWorkmatesNew getSiteWorkermateNew(String sign, double longitude,
			double latitude, String lastSubTime, int number, String getType)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			// put with a double rejects NaN and infinite values with JSONException, so such a
			// coordinate ends as POAException(24) without reaching the server.
			req.put("longitude", longitude);
			req.put("latitude", latitude);
			req.put("lastSubTime", lastSubTime);
			req.put("number", number);
			req.put("getType", getType); 
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getSiteWorkermateNew", req.toString());
			return JSONUtil.parse(res,
					MyWorkmatesNew.class);
			} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public TaskTypes getTaskTypeList(String sign,double longitude ,double latitude) 
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("longitude", longitude);
			req.put("latitude", latitude);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getTaskTypeList", req.toString());
			return JSONUtil.parse(res,
					TaskTypes.class);
			
			} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public OwnSiteNotesNew WriteSiteNoteNew(String sign,
			SisteNoteWriteInfo writeSiteNote) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			// The note is serialized by JSONUtil.format and nested under "writeSiteNote", with the
			// sign kept at the top level beside it.
			req.put("writeSiteNote", JSONUtil.format(writeSiteNote));
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client
					.request(Configure.getIPADDRESS() + "/"
							+ "WriteSiteNoteNew", req.toString());
			return JSONUtil.parse(res, OwnSiteNotesNew.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo UpdateJingWei(double[] jingWei, String workerAdraess, String sign)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			JSONArray array=new JSONArray();
			// jingWei needs at least two entries in the order the server expects; a null or
			// shorter array throws an uncaught runtime exception, extra entries are ignored, and a
			// NaN or infinite value becomes POAException(24).
			array.put(jingWei[0]);
			array.put(jingWei[1]);
			req.put("jingWei", array);
			req.put("workerAdraess", workerAdraess);
			req.put("sign", sign);
			
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client
					.request(Configure.getIPADDRESS() + "/"
							+ "UpdateJingWei", req.toString());
			return JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo UpdateJingWeiNew(UpdateSiteReq updateSiteReq, String sign)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			// The whole location request is nested under "updateSiteReq" with the sign beside it,
			// unlike UpdateJingWei, which sends each field at the top level.
			req.put("updateSiteReq", JSONUtil.format(updateSiteReq));
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client
					.request(Configure.getIPADDRESS() + "/"
							+ "UpdateJingWeiNew", req.toString());
			return JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public CurSiteNotes getCurSiteNotes(String sign, int count,
			String getType, String siteNoteTime) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("count", count);
			req.put("getType", getType);
			req.put("siteNoteTime", siteNoteTime);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client
					.request(Configure.getIPADDRESS() + "/"
							+ "getCurSiteNotes", req.toString());
			return JSONUtil.parse(res, CurSiteNotes.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * 获取当前用户的信息(地图采集)
	 * @see CurSiteNotes
	 */
	public CurSiteNotes getUserAddressNew(String sign, int count,
			String getType, String siteNoteTime, String deptids,
			String userids, String beginTime, String endTime) throws POAException {
		// Not declared in ISiteNew, so it is reachable only through a SiteNewService reference;
		// deptids and userids are forwarded as single strings, whatever their inner format.
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("count", count);
			req.put("getType", getType);
			req.put("siteNoteTime", siteNoteTime);
			req.put("deptids", deptids);
			req.put("userids", userids);
			req.put("beginTime", beginTime);
			req.put("endTime", endTime);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client
					.request(Configure.getIPADDRESS() + "/"
							+ "getUserAddressNew", req.toString());
			return JSONUtil.parse(res, CurSiteNotes.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
       
	}

	@Override
	public CurSiteNotes getCurSiteNotesByCity(String sign, int count,
			String cityName, String siteNoteTime) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("count", count);
			// Same shape and result type as getCurSiteNotes, with cityName sent in place of
			// getType.
			req.put("cityName", cityName);
			req.put("siteNoteTime", siteNoteTime);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client
					.request(Configure.getIPADDRESS() + "/"
							+ "getCurSiteNotesByCity", req.toString());
			return JSONUtil.parse(res, CurSiteNotes.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

}
