/*
 * Adds version number, size, download URL and message to the MessagesInfo fields, through public
 * fields and matching accessors.
 */
package com.jh.c6.login.entity;

import com.jh.c6.common.entity.MessagesInfo;

public class VersionInfo extends MessagesInfo {

	public String versionNum;
	
	/**
	 * A boxed Long that stays null until set, so unboxing getVersionSize() into a long throws
	 * NullPointerException when no size was supplied.
	 */
	public Long versionSize;
	
	public String versionURL;
	
	public String versionMessage;

	public String getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}

	public Long getVersionSize() {
		return versionSize;
	}

	public void setVersionSize(Long versionSize) {
		this.versionSize = versionSize;
	}

	public String getVersionURL() {
		return versionURL;
	}

	public void setVersionURL(String versionURL) {
		this.versionURL = versionURL;
	}

	public String getVersionMessage() {
		return versionMessage;
	}

	public void setVersionMessage(String versionMessage) {
		this.versionMessage = versionMessage;
	}

	
}
