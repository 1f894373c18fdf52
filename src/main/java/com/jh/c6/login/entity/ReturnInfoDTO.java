package com.jh.c6.login.entity;

/**
 * 应用平台(APPAddress)接口返回的基本信息: IsSuccess 是否成功, Message 提示信息。
 * 字段名首字母大写, 与服务器JSON键名一致。
 */
public class ReturnInfoDTO {

	private boolean IsSuccess;

	private String Message;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
