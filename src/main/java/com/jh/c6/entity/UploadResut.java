/*
 * Adds one attachment id string to MessagesInfo, returned exactly as set.
 */
package com.jh.c6.entity;

public class UploadResut extends MessagesInfo {
	private String attmentId;

	public String getAttmentId() {
		return attmentId;
	}

	public void setAttmentId(String attmentId) {
		this.attmentId = attmentId;
	}
	
}
