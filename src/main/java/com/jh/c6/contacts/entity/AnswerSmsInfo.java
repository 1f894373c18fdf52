package com.jh.c6.contacts.entity;

/**
 * One SMS the server returns (sent or answered); ifTiming is "1" for a timed message.
 */
public class AnswerSmsInfo {
	private String smsId;
	private String sessionID;
	private String fromUser;
	private String toUser;
	private String phone;
	private String smsContent;
	private String smsTime;
	private String ifTiming;

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getSmsTime() {
		return smsTime;
	}

	public void setSmsTime(String smsTime) {
		this.smsTime = smsTime;
	}

	public String getIfTiming() {
		return ifTiming;
	}

	public void setIfTiming(String ifTiming) {
		this.ifTiming = ifTiming;
	}

}
