package com.jh.common.login;

import android.content.Context;
import android.text.TextUtils;

import com.jh.c6.common.util.Configure;
import com.jh.common.app.application.AppSystem;

/**
 * 当前登录用户的信息（取自应用登录后保存的配置）
 */
public class ILoginService {

	private static ILoginService instance = new ILoginService();

	private ILoginService() {
	}

	public static ILoginService getIntance() {
		return instance;
	}

	/**
	 * 当前登录用户ID，未登录时为null
	 */
	public String getLoginUserId() {
		Context context = AppSystem.getInstance().getContext();
		return context == null ? null : Configure.getAccountIDPf(context);
	}

	/**
	 * 当前登录账号
	 */
	public String getAccount() {
		Context context = AppSystem.getInstance().getContext();
		return context == null ? null : Configure.getLoginCodePf(context);
	}

	/**
	 * 是否已登录
	 */
	public boolean isUserLogin() {
		return !TextUtils.isEmpty(getLoginUserId());
	}
}
