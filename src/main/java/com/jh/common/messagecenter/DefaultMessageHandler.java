package com.jh.common.messagecenter;

/**
 * 消息处理者，通过MessageClient注册后接收本应用的消息包
 */
public abstract class DefaultMessageHandler {

	/**
	 * 处理收到的消息包
	 */
	public abstract void handleMessage(MessagePacket msgPacket);
}
