/*
 * Client for the account-security endpoints. Each method packs its arguments into a JSONObject,
 * posts it as text to the configured service address plus "/" and the endpoint name, and maps the
 * JSON reply onto an entity. Every call creates its own HttpClient with a timeout of 30000, so the
 * calls share no connection state. A JSONException while building the request becomes POAException
 * with code 24; nothing else is caught here.
 */
package com.jh.c6.login.services;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.login.entity.LoginEquipments;
import com.jh.c6.login.entity.LoginResultNew;
import com.jh.c6.login.entity.SecurityBindReq;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurityService implements IAccountSecurity{

	@Override
	public LoginEquipments GetLoginEquipments(String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String strResult = client.request(Configure.getIPADDRESS() + "/" + "GetLoginEquipments", req.toString());
			return JSONUtil.parse(strResult, LoginEquipments.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * All four values are sent as strings under their own parameter names; widthPixels goes out as
	 * text, not as a number.
	 */
	@Override
	public LoginResultNew ConfirmVerificationCode(String sign,
			String widthPixels, String verificationCode,String phoneDeviceId) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("widthPixels", widthPixels);
			req.put("verificationCode", verificationCode);
			req.put("phoneDeviceId", phoneDeviceId);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String strResult = client.request(Configure.getIPADDRESS() + "/" + "ConfirmVerificationCode", req.toString());
			return JSONUtil.parse(strResult, LoginResultNew.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo StartSecurityBind(String sign, SecurityBindReq bindReq)
			throws POAException {
		JSONObject req = new JSONObject();
		// This empty MessagesInfo is never returned as is: the success path overwrites it with the
		// parsed reply, and the failure path throws.
		MessagesInfo result = new MessagesInfo();
		try {
			req.put("sign", sign);
			// The bind request is serialized by JSONUtil.format and placed under the single key
			// bindReq, so the service receives it nested inside the outer request.
			req.put("bindReq", JSONUtil.format(bindReq));
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String strResult = client.request(Configure.getIPADDRESS() + "/" + "StartSecurityBind", req.toString());
			result = JSONUtil.parse(strResult, MessagesInfo.class);
			return result;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo CancleSecurityBind(String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String strResult = client.request(Configure.getIPADDRESS() + "/" + "CancleSecurityBind", req.toString());
			return JSONUtil.parse(strResult,MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

}
