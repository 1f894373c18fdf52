/*
 * Holds per-company logo data as strings: a company identifier plus a version and a file suffix
 * for the login page logo, and the same pair for the jump page logo. No field is parsed or checked
 * here.
 */
package com.jh.c6.entity;

public class CompanyInfoOrder {
	private String logTitle;// 公司标示
	/**
	 * A String, so comparing two versions compares text unless the caller parses them first.
	 */
	private String loginPicVersion;// 当前公司登录页面logo版本号
	private String loginPicType;// 当前公司登录页面logo后缀名
	private String jumpPicVersion;// 跳转页面logo版本号
	private String jumpPicType;// 跳转页面logo后缀名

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
