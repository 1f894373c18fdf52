/*
 * Tracks one attachment upload: its source uri, app id and app tid, upload type, server path and
 * file type, its byte counts, and flags for started, not started, over, picture and addition.
 * Nothing in this class moves the upload forward. Callers update currentProgress and toalSize and
 * set the flags themselves. The flags are separate booleans, so any order among them is kept only
 * by the callers.
 */
package com.jh.c6.entity;

/**
 * 附件名称实体信息
 * @ClassName: AttachmentTask   
 */
public class AttachmentTask {
	private String appId ; //上传平台应用Id
	private String appTid ; //平台自定义字段
	private String uri ; //附件上传路径
	private int type ; //附件上传类型
	private String serverPath ;
	private String fileType ;
	/**
	 * Paired with toalSize to derive progress, e.g. currentProgress 512 with toalSize 2048 gives
	 * 25%. Both are longs, so check that toalSize is non-zero before dividing, or long division
	 * throws ArithmeticException.
	 */
	private long currentProgress ;
	private boolean isSarting ; //是否正在上传
	private boolean isUnSart ; //未开始
	private long toalSize ;
	
	private boolean isOver ;
	private boolean isPicture ;
	/**
	 * Starts false, the same as every other boolean field here.
	 */
	private boolean addition = false;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getServerPath() {
		return serverPath;
	}
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	/**
	 * Reads isPicture, which both setIsPicture and setPicture write.
	 */
	public boolean getIsPicture() {
		return isPicture;
	}
	public void setIsPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}
	public boolean isUnSart() {
		return isUnSart;
	}
	public void setUnSart(boolean isUnSart) {
		this.isUnSart = isUnSart;
	}

	public boolean isSarting() {
		return isSarting;
	}
	public void setSarting(boolean isSarting) {
		this.isSarting = isSarting;
	}
	public boolean isOver() {
		return isOver;
	}
	public void setOver(boolean isOver) {
		this.isOver = isOver;
	}
	
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}

	public long getCurrentProgress() {
		return currentProgress;
	}
	public void setCurrentProgress(long currentProgress) {
		this.currentProgress = currentProgress;
	}

	public long getToalSize() {
		return toalSize;
	}
	public void setToalSize(long toalSize) {
		this.toalSize = toalSize;
	}
	public String getAppTid() {
		return appTid;
	}
	public void setAppTid(String appTid) {
		this.appTid = appTid;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	/**
	 * Second setter for the same isPicture field as setIsPicture; the two do exactly the same
	 * thing.
	 */
	public void setPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}
	public boolean isAddition() {
		return addition;
	}
	public void setAddition(boolean addition) {
		this.addition = addition;
	}
	
	
	
}
