package com.jh.exception;

/**
 * 框架的运行时异常：任务、网络、校验失败时抛出，message为可显示的原因
 */
public class JHException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JHException() {
		super();
	}

	public JHException(String message) {
		super(message);
	}

	public JHException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
