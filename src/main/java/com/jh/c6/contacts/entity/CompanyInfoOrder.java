/*
 * Holds five string fields with plain getters and setters and no other logic: a title, plus a
 * version and a type for each of two pictures. Nothing is validated or defaulted, so every field
 * is null until its setter runs.
 */
package com.jh.c6.contacts.entity;

public class CompanyInfoOrder {
	private String logTitle;
	/**
	 * Each picture has its own version and type, paired by name prefix: loginPic with loginPic,
	 * and jumpPic with jumpPic.
	 */
	private String loginPicVersion;
	private String loginPicType;
	private String jumpPicVersion;
	private String jumpPicType;
	
	
	
	public String getLogTitle() {
		return logTitle;
	}
	
	public void setLogTitle(String logTitle) {
		this.logTitle = logTitle;
	}
	
	public String getLoginPicVersion() {
		return loginPicVersion;
	}
	
	public void setLoginPicVersion(String loginPicVersion) {
		this.loginPicVersion = loginPicVersion;
	}
	
	public String getLoginPicType() {
		return loginPicType;
	}
	
	public void setLoginPicType(String loginPicType) {
		this.loginPicType = loginPicType;
	}
	public String getJumpPicVersion() {
		return jumpPicVersion;
	}
	public void setJumpPicVersion(String jumpPicVersion) {
		this.jumpPicVersion = jumpPicVersion;
	}
	public String getJumpPicType() {
		return jumpPicType;
	}
	public void setJumpPicType(String jumpPicType) {
		this.jumpPicType = jumpPicType;
	}
	
	

}
