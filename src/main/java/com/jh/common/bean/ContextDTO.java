package com.jh.common.bean;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.net.JHHttpClient;

/**
 * 框架的请求上下文
 */
public class ContextDTO {

	/**
	 * 框架未初始化（应用上下文未设置）
	 */
	public static class UnInitiateException extends Exception {

		private static final long serialVersionUID = 1L;

		public UnInitiateException(String message) {
			super(message);
		}
	}

	/**
	 * 访问框架服务的客户端
	 */
	public static JHHttpClient getWebClient() throws UnInitiateException {
		if (AppSystem.getInstance().getContext() == null) {
			throw new UnInitiateException("AppSystem context is not set");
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
}
