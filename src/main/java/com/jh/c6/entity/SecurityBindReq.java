/*
 * Holds a list of device ids for an unbind request and is marked Serializable.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 策略解绑请求实体
 * 
 * 
 */
public class SecurityBindReq implements Serializable {

	/**
	 * A fixed serialVersionUID keeps streams readable across changes to this class that leave this
	 * value alone.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; duplicates and empty strings are not filtered here.
	 */
	private List<String> phoneDeviceIds;

	public List<String> getPhoneDeviceIds() {
		return phoneDeviceIds;
	}

	public void setPhoneDeviceIds(List<String> phoneDeviceIds) {
		this.phoneDeviceIds = phoneDeviceIds;
	}

}
