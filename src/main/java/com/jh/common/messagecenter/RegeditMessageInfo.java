package com.jh.common.messagecenter;

import java.io.Serializable;

/**
 * 向消息中心注册的应用信息
 */
public class RegeditMessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String userId;
	/** 应用包名 **/
	private String packetName;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPacketName() {
		return packetName;
	}

	public void setPacketName(String packetName) {
		this.packetName = packetName;
	}
}
