package com.jh.c6.entity;

/**
 * The fields are public, so direct writes bypass the setters, and both routes change the same
 * values.
 */
public class VersionInfo extends MessagesInfo {
	/** 版本编号 */
	public String versionNum;
	/** 版本大小 */
	public Long versionSize;
	/** 版本下载地址 */
	public String versionURL;
	/** 版本信息 */
	public String versionMessage;
	
	/**
	 * @return the versionNum
	 */
	public String getVersionNum() {
		return versionNum;
	}
	/**
	 * @param versionNum the versionNum to set
	 */
	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}
	/**
	 * @return the versionSize
	 */
	public Long getVersionSize() {
		// versionSize is a boxed Long that may be null, and unboxing a null into long throws
		// NullPointerException.
		return versionSize;
	}
	/**
	 * @param versionSize the versionSize to set
	 */
	public void setVersionSize(Long versionSize) {
		this.versionSize = versionSize;
	}
	/**
	 * @return the versionURL
	 */
	public String getVersionURL() {
		return versionURL;
	}
	/**
	 * @param versionURL the versionURL to set
	 */
	public void setVersionURL(String versionURL) {
		this.versionURL = versionURL;
	}
	/**
	 * @return the versionMessage
	 */
	public String getVersionMessage() {
		return versionMessage;
	}
	/**
	 * @param versionMessage the versionMessage to set
	 */
	public void setVersionMessage(String versionMessage) {
		this.versionMessage = versionMessage;
	}
}
