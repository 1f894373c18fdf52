/*
 * Client calls to the site-note web service. Each public method copies its arguments into a fresh
 * JSONObject and sends its text through a new HttpClient. The target is Configure.getIPADDRESS()
 * plus a path equal to the method's own name, and the reply string is mapped onto an entity class
 * with JSONUtil.parse. Calls keep no state between them apart from the shared reqTimeout, and none
 * depends on another having run first.
 */
package com.jh.c6.impl;

import com.jh.c6.entity.CurSiteNotes;
import com.jh.c6.entity.ManageSiteNotesNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.MyWorkmatesNew;
import com.jh.c6.entity.OwnSiteNotesNew;
import com.jh.c6.entity.SisteNoteWriteInfo;
import com.jh.c6.entity.TaskTypes;
import com.jh.c6.entity.UpdateSiteReq;
import com.jh.c6.exception.POAException;
import com.jh.c6.net.HttpClient;
import com.jh.c6.net.IClient;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.webservice.ISiteNew;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteNewService implements ISiteNew {
	/**
	 * Timeout given to every client this class creates. It is static and not final, and
	 * SiteService.UpdateJingWeiNew reads it too, so changing it also changes that request.
	 */
	static int reqTimeout = 30000;

	public OwnSiteNotesNew getOwnSiteNoteListNew(String sign, String count,
			String getType, String siteNoteTime) throws POAException {
		// Here count is sent as a JSON string, so the body holds "count":"10". getCurSiteNotes
		// takes an int and sends "count":10 as a number.
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("count", count);
			req.put("getType", getType);
			req.put("siteNoteTime", siteNoteTime);

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(
					Configure.getIPADDRESS() + "/getOwnSiteNoteListNew",
					req.toString());
			OwnSiteNotesNew p = JSONUtil.parse(res,
					OwnSiteNotesNew.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public ManageSiteNotesNew getManageSiteNoteListNew(String sign,
			String count, String getType, String siteNoteTime, String deptId,
			String userName, String taskTypeId, String content,
			String timeLeft, String timeRight) throws POAException {
		// With org.json, putting a null value removes the key, so any filter passed as null is
		// left out of the body rather than sent as JSON null.
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("count", count);
			req.put("getType", getType);
			req.put("siteNoteTime", siteNoteTime);
			req.put("deptId", deptId);
			req.put("userName", userName);
			req.put("taskTypeId", taskTypeId);
			req.put("content", content);
			req.put("timeLeft", timeLeft);
			req.put("timeRight", timeRight);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);
			String res = client.request(
					Configure.getIPADDRESS() + "/getManageSiteNoteListNew",
					req.toString());
			ManageSiteNotesNew p = JSONUtil.parse(res,
					ManageSiteNotesNew.class);
			return p;
		} catch (JSONException e) {
			// Only a JSONException raised while building the request is caught here. It becomes
			// POAException with code 24, the same code every method in this class uses.
			throw new POAException(24);
		}
	}

	public MyWorkmatesNew getSiteWorkermateNew(String sign, double longitude,
			double latitude, String lastSubTime, int number, String getType)
			throws POAException {
		// JSONObject.put rejects NaN and infinite doubles with JSONException, so a NaN longitude
		// or latitude ends in POAException(24) before any request is made.
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("longitude", longitude);
			req.put("latitude", latitude);
			req.put("lastSubTime", lastSubTime);
			req.put("number", number);
			// getType goes out as a JSON string here, whereas SiteService.getSiteWorkermate sends
			// an int to the /getSiteWorkermate path.
			req.put("getType", getType);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);

			String res = client.request(Configure.getIPADDRESS()
					+ "/getSiteWorkermateNew", req.toString());
			MyWorkmatesNew p = JSONUtil.parse(res,
					MyWorkmatesNew.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public TaskTypes getTaskTypeList(String sign, double longitude,
			double latitude) throws POAException {
		// Location is sent together with the sign even though the reply is a list of task types.
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("longitude", longitude);
			req.put("latitude", latitude);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);

			String res = client.request(Configure.getIPADDRESS()
					+ "/getTaskTypeList", req.toString());
			TaskTypes p = JSONUtil.parse(res, TaskTypes.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public OwnSiteNotesNew WriteSiteNoteNew(String sign,
			SisteNoteWriteInfo writeSiteNote) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			// The whole note is serialized by JSONUtil.format and nested under one key. The reply
			// is read as OwnSiteNotesNew, the same type that getOwnSiteNoteListNew returns.
			req.put("writeSiteNote", JSONUtil.format(writeSiteNote));
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);

			String res = client.request(Configure.getIPADDRESS()
					+ "/WriteSiteNoteNew", req.toString());
			OwnSiteNotesNew p = JSONUtil.parse(res,
					OwnSiteNotesNew.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public MessagesInfo UpdateJingWei(double[] jingWei, String workerAdraess,
			String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			// jingWei must hold at least two entries. Element 0 and then element 1 become a
			// two-item JSON array in that order, and any further entries are ignored. A shorter
			// array throws ArrayIndexOutOfBoundsException, which this catch does not handle.
			// Unlike SiteService.UpdateJingWei, no userId is sent.
			JSONArray array = new JSONArray();
			array.put(jingWei[0]);
			array.put(jingWei[1]);
			req.put("jingWei", array);
			req.put("workerAdraess", workerAdraess);
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);

			String res = client.request(Configure.getIPADDRESS()
					+ "/UpdateJingWei", req.toString());
			MessagesInfo p = JSONUtil.parse(res,
					MessagesInfo.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public MessagesInfo UpdateJingWeiNew(UpdateSiteReq updateSiteReq,
			String sign) throws POAException {
		// Builds the same body and targets the same path as SiteService.UpdateJingWeiNew, and both
		// read the same timeout field.
		JSONObject req = new JSONObject();
		try {
			req.put("updateSiteReq", JSONUtil.format(updateSiteReq));
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);

			String res = client.request(Configure.getIPADDRESS()
					+ "/UpdateJingWeiNew", req.toString());
			MessagesInfo p = JSONUtil.parse(res,
					MessagesInfo.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public CurSiteNotes getCurSiteNotes(String sign, int count, String getType,
			String siteNoteTime) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("count", count);
			req.put("getType", getType);
			req.put("siteNoteTime", siteNoteTime);
			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);

			String res = client.request(Configure.getIPADDRESS()
					+ "/getCurSiteNotes", req.toString());
			CurSiteNotes p = JSONUtil
					.parse(res, CurSiteNotes.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public CurSiteNotes getCurSiteNotesByCity(String sign, int count,
			String cityName, String siteNoteTime) throws POAException {
		// Uses the same reply type and count handling as getCurSiteNotes, but sends cityName where
		// that method sends getType.
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("count", count);
			req.put("cityName", cityName);
			req.put("siteNoteTime", siteNoteTime);

			IClient client = new HttpClient();
			client.setTimeout(reqTimeout);

			String res = client.request(Configure.getIPADDRESS()
					+ "/getCurSiteNotesByCity", req.toString());
			CurSiteNotes p = JSONUtil
					.parse(res, CurSiteNotes.class);
			return p;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
}
