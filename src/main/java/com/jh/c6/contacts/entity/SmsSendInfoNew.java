/*
 * Carries one outgoing text message request on top of MessagesInfo. It holds the session, a
 * scheduling flag and time, a channel number and the message text, plus four lists for receiver
 * ids, phone numbers, salutations and signatures. There is no logic beyond getters and setters.
 */
package com.jh.c6.contacts.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class SmsSendInfoNew extends MessagesInfo {

	private String sessionID;
	/**
	 * Kept as the text "0" or "1" rather than a boolean, so checks must compare strings with
	 * equals.
	 */
	private String ifTiming; // 是否定时0：非定时 1：定时
	/**
	 * Read alongside ifTiming. The capitalised field is reached through getTiming and setTiming.
	 */
	private String Timing; // 定时发送时间
	private String myPhone; // 服务器通道号
	/**
	 * Each receiver list is stored and returned by reference and is null until set.
	 */
	private List<String> receiverID;
	private List<String> receiverTel; // 接收者电话
	private List<String> receiverCall;// 接收者称呼
	/**
	 * A list here, whereas ContactInfoNew and SmsToDB each hold signName as a single String.
	 */
	private List<String> signName; // 短信发送签名
	private String smsContent; //短信内容

	public String getSmsContent() {
		return smsContent;
	}
	
	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getTiming() {
		return Timing;
	}

	public void setTiming(String timing) {
		Timing = timing;
	}

	public String getIfTiming() {
		return ifTiming;
	}

	public void setIfTiming(String ifTiming) {
		this.ifTiming = ifTiming;
	}

	public String getMyPhone() {
		return myPhone;
	}

	public void setMyPhone(String myPhone) {
		this.myPhone = myPhone;
	}

	public List<String> getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(List<String> receiverID) {
		this.receiverID = receiverID;
	}

	public List<String> getReceiverTel() {
		return receiverTel;
	}

	public void setReceiverTel(List<String> receiverTel) {
		this.receiverTel = receiverTel;
	}

	public List<String> getReceiverCall() {
		return receiverCall;
	}

	public void setReceiverCall(List<String> receiverCall) {
		this.receiverCall = receiverCall;
	}

	public List<String> getSignName() {
		return signName;
	}

	public void setSignName(List<String> signName) {
		this.signName = signName;
	}

}
