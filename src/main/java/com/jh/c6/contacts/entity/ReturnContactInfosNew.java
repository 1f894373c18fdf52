/*
 * Extends MessagesInfo with one byte array of contact data, stored and returned by reference
 * without copying. The class is also Serializable.
 */
package com.jh.c6.contacts.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;

public class ReturnContactInfosNew extends MessagesInfo implements Serializable{
	private byte[] contactInfo;

	public byte[] getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(byte[] contactInfo) {
		this.contactInfo = contactInfo;
	}

	
}
