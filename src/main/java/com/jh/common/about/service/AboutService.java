package com.jh.common.about.service;

import android.content.Context;

import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

/**
 * 关于：版本检查、应用的分享内容（应用商店服务）
 */
public class AboutService {

	private static final String SERVICE = "Pelmedor.AMP.App.SV.AppManagerSV.svc/";

	/**
	 * 检查新版本，请求失败时抛出JHException
	 */
	public UpdateReponse getVersion(UpdateReq req) throws JHException {
		return GsonUtil.parseMessage(request("GetVersion", GsonUtil.format(req)), UpdateReponse.class);
	}

	/**
	 * 应用的分享内容（GetShareInfoDTO的JSON文本），请求失败时返回null
	 */
	public String getShareContent(Context context, ShareReq req) {
		try {
			return request("GetShareInfo", GsonUtil.format(req));
		} catch (JHException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String request(String method, String data) throws JHException {
		JHHttpClient client;
		try {
			client = ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
		return client.request(AddressConfig.getInstance().getAPPAddress() + SERVICE + method, data);
	}
}
