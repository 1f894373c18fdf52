/*
 * Wraps a list of TelPhoneInfo entries in a MessagesInfo; the list is null until setPhoneInfos is
 * called.
 */
package com.jh.c6.entity;

import java.util.List;

public class LoginEquipments extends MessagesInfo {
	private List<TelPhoneInfo> phoneInfos;

	public List<TelPhoneInfo> getPhoneInfos() {
		return phoneInfos;
	}

	public void setPhoneInfos(List<TelPhoneInfo> phoneInfos) {
		this.phoneInfos = phoneInfos;
	}
	
	
}
