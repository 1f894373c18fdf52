/*
 * Extends MessagesInfo with a single attmentId string, which is read and written through its
 * getter and setter.
 */
package com.jh.c6.setting.entity;

import com.jh.c6.common.entity.MessagesInfo;

public class UploadResut extends MessagesInfo{
	private String attmentId;

	public String getAttmentId() {
		return attmentId;
	}

	public void setAttmentId(String attmentId) {
		this.attmentId = attmentId;
	}
}
