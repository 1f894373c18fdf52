package com.jh.common.login.bean;

/**
 * 用户消息（USER_MSG）的内容：找回密码或注册后的账号、新密码和提示
 */
public class UserMessageDto {

	private String Code;
	private String Account;
	private String Pwd;
	private String Message;
	/** "1"：账号已注册过 **/
	private String IsRegistered;

	public String getAccount() {
		return Account;
	}

	public String getPwd() {
		return Pwd;
	}

	public String getMessage() {
		return Message;
	}

	public String getIsRegistered() {
		return IsRegistered;
	}
}
