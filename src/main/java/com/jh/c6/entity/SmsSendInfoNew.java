/*
 * Carries one SMS send request as a MessagesInfo subtype: message text, session id, timing
 * settings, sender phone, and four receiver-side string lists. Every member is a plain field with
 * a matching getter and setter. Nothing here checks the lists or relates them to each other.
 */
package com.jh.c6.entity;

import java.util.List;

public class SmsSendInfoNew extends MessagesInfo {
	
	private String smsContent; 
	private String sessionID;    
	/**
	 * Reached through getTiming and setTiming, so accessor-based property names use timing even
	 * though the field is named Timing.
	 */
	private String Timing;
	/**
	 * Kept as a String, not a boolean; its value is not checked here.
	 */
	private String ifTiming;
	private String myPhone;
	private List<String> receiverID;
	private List<String> receiverTel;
	private List<String> receiverCall;
	private List<String> signName;
	
	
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
		this.Timing = timing;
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
