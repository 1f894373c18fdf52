package com.jh.c6.contacts.entity;

import java.util.List;

/**
 * 短信发送信息 for sendSMS (sent as JSON under "sendInfos"). hasCall 1 sends the appellation.
 */
public class SmsSendInfo {
	private int hasCall; // 是否带称呼
	private String smsContent;
	private List<ReceiverInfo> smsReceiver;

	public int getHasCall() {
		return hasCall;
	}

	public void setHasCall(int hasCall) {
		this.hasCall = hasCall;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public List<ReceiverInfo> getSmsReceiver() {
		return smsReceiver;
	}

	public void setSmsReceiver(List<ReceiverInfo> smsReceiver) {
		this.smsReceiver = smsReceiver;
	}

}
