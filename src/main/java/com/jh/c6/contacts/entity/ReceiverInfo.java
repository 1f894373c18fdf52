package com.jh.c6.contacts.entity;

import java.io.Serializable;

/**
 * 短信接收者: id, name, phone, appellation (称呼) and signature of one receiver.
 */
public class ReceiverInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String receiverID;
	private String receiverName;
	private String receiverTel;
	private String receiverCall;
	private String signName;

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverTel() {
		return receiverTel;
	}

	public void setReceiverTel(String receiverTel) {
		this.receiverTel = receiverTel;
	}

	public String getReceiverCall() {
		return receiverCall;
	}

	public void setReceiverCall(String receiverCall) {
		this.receiverCall = receiverCall;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

}
