package com.jh.c6.login.entity;

/**
 * 本地记录的登录账户(Account表): 账号、密码、登录时间
 */
public class AccontInfo {

	private String account;
	private String password;
	private String time;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
