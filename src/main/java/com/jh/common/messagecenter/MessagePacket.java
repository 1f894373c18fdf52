package com.jh.common.messagecenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息包：一次从消息服务收到的消息
 */
public class MessagePacket implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 包ID（回执用） **/
	private long packetId;

	private List<JHMessage> messages = new ArrayList<JHMessage>();

	public long getPacketId() {
		return packetId;
	}

	public void setPacketId(long packetId) {
		this.packetId = packetId;
	}

	public List<JHMessage> getMessages() {
		return messages;
	}

	public void addMsg(JHMessage message) {
		messages.add(message);
	}

	/**
	 * 包所属应用ID：第一条消息的应用ID，没有消息时为null
	 */
	public String getAppId() {
		return messages.isEmpty() ? null : messages.get(0).getAppId();
	}
}
