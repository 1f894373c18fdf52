package com.jh.net;

import com.jh.exception.JHException;

/**
 * 网络请求失败（连接、超时、状态码非200）
 */
public class JHIOException extends JHException {

	private static final long serialVersionUID = 1L;

	public JHIOException(String message) {
		super(message);
	}

	public JHIOException(Throwable cause) {
		super(cause);
	}
}
