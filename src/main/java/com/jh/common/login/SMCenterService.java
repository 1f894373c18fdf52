/*
 * Fetches one JSON object from the user service and returns a single string field, picked by which
 * of the three public methods is called. Each public call makes its own request through the shared
 * web client. Any failure along the way yields null rather than an exception.
 */
package com.jh.common.login;

import android.util.Log;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.net.JHIOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SMCenterService {

	private final static String requestUrl = AddressConfig.getInstance().getCBCAddress()
			+ "Pelmedor.AMP.CBC.SV.UserSV.svc/GetSMSRegisterChangePwdUser";

	private final String SMSInviteSMSCode = "SMSInviteSMSCode";
	private final String RegSMSCode = "RegSMSCode";
	private final String ChangePwdSMSCode = "ChangePwdSMSCode";

	/**
	 * Sends an empty body to the fixed URL. Returns null if the web client is not initiated or the
	 * request throws.
	 */
	private String requestFromServer() {
		JHHttpClient client = null;
		try {
			client = ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e1) {
			e1.printStackTrace();
			return null;
		}
		String result = null;
		try {
			result = client.request(requestUrl, "");
		} catch (JHIOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null response short-circuits to null. Malformed JSON, or a missing key, makes getString
	 * throw, and that also yields null.
	 */
	private String buildDataByType(String response, String type) {
		String returnStr = null;
		if (response == null) {
			return returnStr;
		}
		try {
			Log.e("smcenter", "result :" + response);
			JSONObject jsonObject = new JSONObject(response);
			returnStr = jsonObject.getString(type);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JHIOException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	public String requestChangePwdSMSCode() {
		return buildDataByType(requestFromServer(), ChangePwdSMSCode);
	}
	public String requestRegSMSCode() {
		return buildDataByType(requestFromServer(), RegSMSCode);
	}
	public String requestSMSInviteSMSCode() {
		return buildDataByType(requestFromServer(), SMSInviteSMSCode);
	}
}
