package com.jh.c6.netcall.entity;

import java.util.List;

/**
 * 发起、回复、转发的通话: startCall posts it as JSON text under "sendCall".
 * receiver: receiver IDs joined by commas; fatherId: the call replied to (null for a new call);
 * typeFlag: start, reply, replyall or forWard; additonsList: server paths of the attachments.
 */
public class SendCall {
	private String content;
	private String receiver;
	private String fatherId;
	private String typeFlag;
	private List<String> additonsList;

	public void setContent(String content) {
		this.content = content;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public void setTypeFlag(String typeFlag) {
		this.typeFlag = typeFlag;
	}

	public void setAdditonsList(List<String> additonsList) {
		this.additonsList = additonsList;
	}

}
