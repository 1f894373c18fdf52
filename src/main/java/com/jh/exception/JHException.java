package com.jh.exception;

/**
 * 框架的运行异常：任务执行或网络请求失败，消息为提示信息
 */
public class JHException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JHException(String message) {
		super(message);
	}

	public JHException(String message, Throwable cause) {
		super(message, cause);
	}
}
