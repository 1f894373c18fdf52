package com.jh.common.bean;

import com.jh.c6.common.util.Configure;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.net.JHHttpClient;

/**
 * 框架的运行环境：当前用户与网络客户端（AppSystem保存了应用上下文后可用）
 */
public class ContextDTO {

	/**
	 * 框架未初始化（AppSystem还没有应用上下文）
	 */
	public static class UnInitiateException extends Exception {
		private static final long serialVersionUID = 1L;

		public UnInitiateException() {
			super("ContextDTO未初始化");
		}
	}

	/**
	 * 网络客户端
	 */
	public static JHHttpClient getWebClient() throws UnInitiateException {
		if (AppSystem.getInstance().getContext() == null) {
			throw new UnInitiateException();
		}
		return new JHHttpClient();
	}

	/**
	 * 框架是否已初始化（应用上下文已设置）
	 */
	public static boolean contextInit() {
		return AppSystem.getInstance().getContext() != null;
	}

	/**
	 * 当前登录用户ID，未登录时为null
	 */
	public static String getUserId() {
		return ILoginService.getIntance().getLoginUserId();
	}

	/**
	 * 当前登录用户姓名
	 */
	public static String getUserName() {
		return Configure.getACCOUNTNAME();
	}
}
