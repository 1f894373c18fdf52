/*
 * Client for login-related web calls. Most methods build a small JSONObject, post it through a new
 * HttpClient with a timeout of 30000 to Configure.getIPADDRESS() plus "/" and an operation name,
 * and parse the reply with JSONUtil. GetLoginBgUpdate and GetNewstAppDownLoadUrl instead target
 * the APPAddress entry of AddressConfig, and CheckIpAddress downloads a page whose URL is derived
 * from the configured address. A JSONException while building a request becomes POAException code
 * 24, except in GetServerVison, which only prints it.
 */
package com.jh.c6.login.webservices;

import android.content.Context;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.login.entity.AppPackageDetailDTO;
import com.jh.c6.login.entity.LoginReq;
import com.jh.c6.login.entity.LoginResultNew;
import com.jh.c6.login.entity.VersionInfo;
import com.jh.c6.netcall.entity.CallCount;
import com.jh.common.app.application.AddressConfig;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {

	// login
	public LoginResultNew LoginNew(String userCode, String password,
			LoginReq loginReq) throws POAException {
		JSONObject req = new JSONObject();
		try {
			// User code and password travel together in one sign field joined by "$", e.g. user
			// "u01" with password "pw" gives "u01$pw".
			req.put("sign", userCode + "$" + password);
			req.put("loginReq", JSONUtil.format(loginReq));
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String strResult = client.request(Configure.getIPADDRESS() + "/"
					+ "LoginNew", req.toString());
			return JSONUtil.parse(strResult,
					LoginResultNew.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}

	}

	// UpdateLoginBg
	public String GetLoginBgUpdate(String appPackId) throws POAException {
		AddressConfig config = AddressConfig.getInstance();
		String address = config.getAddress("APPAddress");
		String serviceAddress = address
				+ "/Pelmedor.AMP.App.SV.AppManagerSV.svc/GetHomepageImage";
		JSONObject req = new JSONObject();
		try {
			req.put("appPackId", appPackId);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			// The reply is handed back as the raw response string, without parsing.
			return client.request(serviceAddress, req.toString());
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	public MessagesInfo ExitLogin(String userCode) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", userCode);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String strResult = client.request(Configure.getIPADDRESS() + "/"
					+ "ExitLogin", req.toString());
			return JSONUtil.parse(strResult,
					MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	public MessagesInfo GetServerVison(String packId, String packName, Context context) throws POAException {
		HttpClient client = new HttpClient(); // 网络请求的进行获取
		JSONObject json_object = new JSONObject();
		try {
			// Here sign carries the package id instead of a user code.
			json_object.put("sign", packId);
			json_object.put("fileName", packName);
		} catch (JSONException e) {
			// A failed put is only printed; the request is still sent with whatever fields were
			// already set.
			e.printStackTrace();
		}
		client.setTimeout(30000);
		// setContext is called statically, so it applies to HttpClient as a whole rather than to
		// this one request.
		HttpClient.setContext(context);
		String strResult = client.request(Configure.getIPADDRESS() + "/" + "GetServerVison", json_object.toString());
		return JSONUtil.parse(strResult, MessagesInfo.class);
	}

	// 检查IP段地址
	public String CheckIpAddress(Context context) throws POAException {
		// Network availability is checked first, so nothing is requested while offline.
		if (NetStatus.hasNet(context)) {
			// The page URL swaps the WCF service path for the login page path, e.g.
			// host/JHSoft.WCF/POSTServiceForAndroid.svc becomes
			// host/Jhsoft.Web.login/PassWord.aspx; an address without that path is used unchanged.
			String url_webservice = Configure.getIPADDRESS()
					.replace("JHSoft.WCF/POSTServiceForAndroid.svc",
							"Jhsoft.Web.login/PassWord.aspx");
			HttpClient client = new HttpClient();
			byte[] resultBytes = client.getDataFromURL(url_webservice);
			if (resultBytes.length > 0) {
				// The bytes are decoded with the platform default charset.
				return new String(resultBytes);
			} else {
				// 读取IP段地址为空
				throw new POAException(19);
			}
		} else {
			// 网络不可用
			throw new POAException(3);
		}
	}

	// 自动升级
	public VersionInfo autoUpdate() throws POAException {
		IClient client = new HttpClient();
		client.setTimeout(30000);
		// The operation takes no parameters, so the body is an empty string.
		String strResult = client.request(Configure.getIPADDRESS() + "/"
				+ "autoUpdate", "");
		return JSONUtil.parse(strResult,
				VersionInfo.class);
	}

	// 修改密码
	public MessagesInfo changePassword(String sign, String oldPass,
			String newPass) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("oldPass", oldPass);
			req.put("newPass", newPass);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String strResult = client.request(Configure.getIPADDRESS() + "/"
					+ "changePassword", req.toString());
			return JSONUtil.parse(strResult,
					MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	public AppPackageDetailDTO GetNewstAppDownLoadUrl(String appId) throws POAException {
		AddressConfig config = AddressConfig.getInstance();
		String address = config.getAddress("APPAddress");
		// Uses a different service path on the APPAddress host than GetLoginBgUpdate.
		String serviceAddress = address + "/Pelmedor.AMP.App.SV.POSTServiceForAndroid.svc/GetLatestDownloadDTO";
		JSONObject req = new JSONObject();
		try {
			req.put("appPackId", appId);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String strResult = client.request(serviceAddress, req.toString());
			// Unlike the other calls, this reply is parsed with GsonUtil.parseMessage.
			return GsonUtil.parseMessage(strResult,
					AppPackageDetailDTO.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	// 获取短信次数
		public CallCount getSmsage(String userCode) throws POAException {
			JSONObject req = new JSONObject();
			try {
				// The key here is UserCode, not sign as in the other calls.
				req.put("UserCode", userCode);
				IClient client = new HttpClient();
				client.setTimeout(30000);
				String strResult = client.request(Configure.getIPADDRESS() + "/"
						+ "GetCallSmsCount", req.toString());
				return JSONUtil.parse(strResult,
						CallCount.class);
			} catch (JSONException e) {
				throw new POAException(24);
			}

		}
		
		// 终端注册
		public void RegDevice(String UDID,String BaiduChannelID,String BaiduUserID,String BaiduAppID,  String UserID)
				throws POAException {
			JSONObject req = new JSONObject();
			try {
				req.put("UDID", UDID);
				req.put("BaiduChannelID", BaiduChannelID);
				// DeviceType is sent as the fixed number 1 for every registration.
				req.put("DeviceType", 1);
				req.put("BaiduUserID", BaiduUserID);
				req.put("BaiduAppID", BaiduAppID);
				req.put("UserID", UserID);
				IClient client = new HttpClient();
				client.setTimeout(30000);
				// The response string is discarded; the method returns nothing to its caller.
				client.request(Configure.getIPADDRESS() + "/"
						+ "RegDevice", req.toString());
			} catch (JSONException e) {
				throw new POAException(24);
			}
		}
}
