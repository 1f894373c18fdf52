package com.jh.c6.common.exception;

/**
 * 业务异常: 带错误码(code)和/或提示信息(message)。
 * 只带提示信息时code为0; 只带错误码时getMessage()返回该错误码对应的中文提示(界面直接显示给用户)。
 * code -10 表示登录已失效, 需重新登录(见Configure.reLogin)。
 */
public class POAException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;

	public POAException(int code) {
		super(getMessageOfCode(code));
		this.code = code;
	}

	public POAException(String message) {
		super(message);
		this.code = 0;
	}

	public POAException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * 错误码对应的提示信息
	 */
	private static String getMessageOfCode(int code) {
		switch (code) {
		case -10:
			return "登录已失效,请重新登录";
		case 3:
			return "网络连接异常,请检查您的网络";
		case 19:
			return "服务器地址配置错误";
		case 20:
			return "服务器异常,请联系您公司的管理员";
		case 22:
			return "文件不存在或无法读取";
		case 24:
			return "数据异常";
		case 33:
			return "网络连接超时";
		case 34:
			return "服务器相关服务配置错误,请联系您的管理员";
		case 35:
			return "服务器相关服务安装错误,请联系您的管理员";
		default:
			return "网络异常";
		}
	}
}
