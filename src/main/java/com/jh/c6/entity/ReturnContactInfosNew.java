/*
 * Carries contact data as a raw byte array on top of the fields inherited from MessagesInfo, and
 * is marked Serializable.
 */
package com.jh.c6.entity;

import java.io.Serializable;

/**
 * 相关人查询返回byte
 * 
 */
public class ReturnContactInfosNew extends MessagesInfo implements Serializable{
	
	/**
	 * Both the setter and the getter use the same array object, so changing it later changes this
	 * object.
	 */
	private byte contactInfo[]; //byte数组存放返回的相关人信息

	public byte[] getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(byte[] contactInfo) {
		this.contactInfo = contactInfo;
	}
	

}
