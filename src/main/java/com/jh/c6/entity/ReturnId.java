/*
 * Carries one string result for a change request on top of the fields inherited from MessagesInfo.
 */
package com.jh.c6.entity;

/**
 * 修改成功和失败的返回类
 * 
 */
public class ReturnId extends MessagesInfo {
	private String isReturnId;

	public String getIsReturnId() {
		return isReturnId;
	}

	public void setIsReturnId(String isReturnId) {
		this.isReturnId = isReturnId;
	}

}
