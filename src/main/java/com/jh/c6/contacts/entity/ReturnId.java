/*
 * Extends MessagesInfo with a single string field, isReturnId, exposed through a getter and a
 * setter.
 */
package com.jh.c6.contacts.entity;

import com.jh.c6.common.entity.MessagesInfo;

public class ReturnId extends MessagesInfo{
 private String isReturnId;

public String getIsReturnId() {
	return isReturnId;
}

public void setIsReturnId(String isReturnId) {
	this.isReturnId = isReturnId;
}
 
}
