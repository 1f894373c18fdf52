package com.jh.common.messagecenter;

/**
 * 广告消息（APPAD_MSG）的内容：广告ID
 */
public class AdvertiseMessage {

	private String ComId;

	public String getComId() {
		return ComId;
	}
}
