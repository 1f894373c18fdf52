/*
 * Holds one text message record entirely as strings: ids for the message, session and user, a
 * channel number, phone, person name, time, content, and several flag fields. The flags use the
 * text values "0" and "1". IsChecked and IsRead start as "0", and every other field starts null.
 * Only getters and setters follow, with no logic.
 */
package com.jh.c6.contacts.entity;

public class SmsToDB {
	private String SmsID;// 消息ID
	private String SessionID;// 会话ID
	private String UserID;// 用户ID
	private String PtNum;// 通道号
	private String Phone;// 手机号
	private String PeopleName;// 人物名称
	private String Time;// 时间
	private String Content;// 内容
	/**
	 * Direction flag: "1" means received and "0" means sent. It is stored as text, so compare it
	 * with equals, not ==.
	 */
	private String IsSend;// 是否发送。1:来信 0:发信
	/**
	 * Has no default and is null until set, so readers must handle null as well as the flag
	 * values.
	 */
	private String IsLast;// 是否是最后一条
	private String IsTiming; // 是否是定时 0:不是定时 1:定时
	private String NickName;
	private String SignName;
	/**
	 * Unlike the other flags, this one and IsRead have defaults, so a freshly built record counts
	 * as unselected and unread before any setter runs.
	 */
	private String IsChecked = "0";//是否被选中，默认初始化为不被选中
	private String IsRead = "0";//是否已读默认为0，表示未读

	public String getSmsID() {
		return SmsID;
	}
	public void setSmsID(String smsID) {
		SmsID = smsID;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getSignName() {
		return SignName;
	}
	public void setSignName(String signName) {
		SignName = signName;
	}
	public String getIsChecked() {
		return IsChecked;
	}
	public void setIsChecked(String isChecked) {
		IsChecked = isChecked;
	}
	public String getSessionID() {
		return SessionID;
	}
	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getPtNum() {
		return PtNum;
	}
	public void setPtNum(String ptNum) {
		PtNum = ptNum;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getPeopleName() {
		return PeopleName;
	}
	public void setPeopleName(String peopleName) {
		PeopleName = peopleName;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getIsSend() {
		return IsSend;
	}
	public void setIsSend(String isSend) {
		IsSend = isSend;
	}
	public String getIsLast() {
		return IsLast;
	}
	public void setIsLast(String isLast) {
		IsLast = isLast;
	}
	public String getIsTiming() {
		return IsTiming;
	}
	public void setIsTiming(String isTiming) {
		IsTiming = isTiming;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
	}
}
