/*
 * Adds a list of TelPhoneInfo device records to the fields inherited from MessagesInfo; the setter
 * keeps the caller's list reference.
 */
package com.jh.c6.login.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 登录设备信息
 *
 */
public class LoginEquipments extends MessagesInfo {
	
	private List<TelPhoneInfo> phoneInfos;

	public List<TelPhoneInfo> getPhoneInfos() {
		return phoneInfos;
	}
	public void setPhoneInfos(List<TelPhoneInfo> phoneInfos) {
		this.phoneInfos = phoneInfos;
	}
	

}
