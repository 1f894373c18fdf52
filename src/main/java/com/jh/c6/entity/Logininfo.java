/*
 * Holds username-login details: the account, the password, its encrypted form, and two flags for
 * remembering the password and logging in automatically. It is Serializable, and its fields are
 * public, so they can be read and written directly as well as through the accessors.
 */
package com.jh.c6.entity;

import java.io.Serializable;

/**
 * @Description: 用户名登录信息
 */
public class Logininfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public String account;
	public String pass;
	public String passEncrypt; // 加密之后的密码
	public boolean isRemberPwd;
	public boolean isAutoLogin;
	
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getPassEncrypt() {
		return passEncrypt;
	}

	public void setPassEncrypt(String passEncrypt) {
		this.passEncrypt = passEncrypt;
	}

	public boolean isRemberPwd() {
		return isRemberPwd;
	}

	public void setRemberPwd(boolean isRemberPwd) {
		this.isRemberPwd = isRemberPwd;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	public Logininfo() {
	}
}
