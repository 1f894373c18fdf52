/*
 * Carries a list of phone device ID strings and is Serializable; the setter stores the caller's
 * list reference unchanged.
 */
package com.jh.c6.login.entity;

import java.io.Serializable;
import java.util.List;

public class SecurityBindReq implements Serializable {
	 
  	private static final long serialVersionUID = 1L;
  	
  	private List<String> phoneDeviceIds;

  	public List<String> getPhoneDeviceIds() {
  		return phoneDeviceIds;
  	}

  	public void setPhoneDeviceIds(List<String> phoneDeviceIds) {
  		this.phoneDeviceIds = phoneDeviceIds;
  	}
  	
}
