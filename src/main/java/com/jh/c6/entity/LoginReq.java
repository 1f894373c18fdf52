/*
 * Carries a login request's screen width and height, both held as strings, together with a
 * TelPhoneInfo for the phone.
 */
package com.jh.c6.entity;

public class LoginReq {
	
	//手机窗口宽宽高高   
	private String widthPixels;
	private String heightPixels;
	/**
	 * No constructor sets it, so it is null unless setTelPhoneInfo is called.
	 */
	private TelPhoneInfo telPhoneInfo;
	
	public String getWidthPixels() {
		return widthPixels;
	}
	public void setWidthPixels(String widthPixels) {
		this.widthPixels = widthPixels;
	}
	public String getHeightPixels() {
		return heightPixels;
	}
	public void setHeightPixels(String heightPixels) {
		this.heightPixels = heightPixels;
	}
	public TelPhoneInfo getTelPhoneInfo() {
		return telPhoneInfo;
	}
	public void setTelPhoneInfo(TelPhoneInfo telPhoneInfo) {
		this.telPhoneInfo = telPhoneInfo;
	}
	
	

}
