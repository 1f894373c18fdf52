/*
 * Keeps an account's login entries: account, password, encrypted password, and remember-password
 * and auto-login flags. Fields are public and the accessors read and write those same fields, so
 * both paths see one value.
 */
package com.jh.c6.login.entity;

import java.io.Serializable;

/**
 * 登录时保留密码信息
 *
 */
public class Logininfo implements Serializable {

	/**
	 * With the UID fixed, serialized instances still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String account;
	
	public String pass;
	
	public String passEncrypt;
	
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

	
	
}
