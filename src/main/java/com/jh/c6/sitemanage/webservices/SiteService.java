/*
 * Client-side implementation of ISite using one request and response pattern throughout: each call
 * builds a JSONObject, creates a new HttpClient with a timeout, posts to the configured address
 * plus "/" plus an operation name matching the method, and parses the reply with JSONUtil.parse.
 * The class holds no state, and a JSONException inside each try block becomes POAException(24).
 * getMoreOrNewSiteList and UpdateJingWei are final, so a subclass cannot override them.
 */
package com.jh.c6.sitemanage.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.setting.entity.UploadResut;
import com.jh.c6.sitemanage.adapter.SiteNoteSign;
import com.jh.c6.sitemanage.adapter.SiteParameter;
import com.jh.c6.sitemanage.adapter.SiteUploadTime;
import com.jh.c6.sitemanage.entity.MyCustomerName;
import com.jh.c6.sitemanage.entity.MySiteNote;
import com.jh.c6.sitemanage.entity.UpdateSiteReq;
import com.jh.c6.sitemanage.entity.WriteSiteNoteNew;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteService implements ISite {

	@Override
	public final MySiteNote getMoreOrNewSiteList(SiteParameter siteParameter)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			// The request carries no top-level sign; everything the server receives is inside the
			// formatted siteParameter.
			req.put("siteParameter", JSONUtil.format(siteParameter));
			IClient client = new HttpClient();
			// This literal matches the current value of SiteNewService.reqTimeout but is not tied
			// to it, so changing that field leaves this call and the other literal ones unchanged.
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getMoreOrNewSiteList", req.toString());
			return JSONUtil.parse(res, MySiteNote.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public SiteNoteSign WriteSiteNote(WriteSiteNoteNew writeSiteNote)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			// As with the site list, the note is nested whole under "writeSiteNote" and no
			// separate sign is added.
			req.put("writeSiteNote", JSONUtil.format(writeSiteNote));
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "WriteSiteNote", req.toString());
			return JSONUtil.parse(res, SiteNoteSign.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public UploadResut UploadAttachmentForSite(String strSign,
			String strFileName, String slaveInfo) throws POAException {
		JSONObject req = new JSONObject();
		try {
			// strSign goes under the key "sign", and only the file name and detail strings are
			// sent, so this request itself carries no file bytes.
			req.put("sign", strSign);
			req.put("strFileName", strFileName);
			req.put("slaveInfo", slaveInfo);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client
					.request(Configure.getIPADDRESS() + "/"
							+ "UploadAttachmentForSite", req.toString());
			return JSONUtil.parse(res, UploadResut.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}


	@Override
	public final MessagesInfo UpdateJingWei(String userId, double[] jingWei,
			String workerAdraess, String sign) throws POAException {
		JSONObject req = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			// A null or shorter jingWei array throws an uncaught runtime exception, while a NaN or
			// infinite coordinate makes put throw JSONException, which becomes POAException(24).
			array.put(jingWei[0]);
			array.put(jingWei[1]);
			req.put("jingWei", array);
			req.put("sign", sign);
			req.put("workerAdraess", workerAdraess);
			// userId is sent along with sign here, unlike the ISiteNew version, and a null userId
			// drops the key.
			req.put("userId", userId);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "UpdateJingWei", req.toString());
			return JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public SiteNoteSign GetSiteNoteInfo(String sign, int getmyCustomer)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			// getmyCustomer is an int, so it is sent as a JSON number, not as a string.
			req.put("getmyCustomer", getmyCustomer);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "GetSiteNoteInfo", req.toString());
			return JSONUtil.parse(res, SiteNoteSign.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}


	@Override
	public SiteUploadTime getSiteUpTiem(String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getSiteUpTiem", req.toString());
			return JSONUtil.parse(res, SiteUploadTime.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MyCustomerName getMyCustomers(String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getMyCustomers", req.toString());
			return JSONUtil.parse(res, MyCustomerName.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo UpdateJingWeiNew(UpdateSiteReq updateSiteReq, String sign)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("updateSiteReq", JSONUtil.format(updateSiteReq));
			req.put("sign", sign);
			IClient client = new HttpClient();
			// The only method here whose timeout follows SiteNewService.reqTimeout, so changing
			// that field affects it but not the others.
			client.setTimeout(SiteNewService.reqTimeout);
			String res = client
					.request(Configure.getIPADDRESS() + "/"
							+ "UpdateJingWeiNew", req.toString());
			return JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
}
