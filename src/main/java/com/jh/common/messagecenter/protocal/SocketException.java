package com.jh.common.messagecenter.protocal;

import com.jh.exception.JHException;

/**
 * 消息通道的发送失败
 */
public class SocketException extends JHException {

	private static final long serialVersionUID = 1L;

	public SocketException(String message) {
		super(message);
	}
}
