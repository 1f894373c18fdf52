/*
 * Holds one signature entry as strings: image data, the bounds of the handwriting area, a task or
 * record id, and mainID, and is marked Serializable.
 */
package com.jh.c6.entity;

import java.io.Serializable;

/**
 * 任务双向签名类
 * 
 */
public class SignInfo implements Serializable {
	/**
	 * Stored as a single string; nothing here encodes or checks it.
	 */
	private String imgData; // 图片

	public String getImgData() {
		return imgData;
	}

	public void setImgData(String imgData) {
		this.imgData = imgData;
	}

	/**
	 * Kept as one string, with no parsing of its bounds here.
	 */
	private String validRect; // 手写区界
	
	/**
	 * One field holds either a task id or a record id, so the caller must know which kind it
	 * holds.
	 */
	private String divID;// 任务ID/记录ID
	
	private String mainID;

	public String getValidRect() {
		return validRect;
	}

	public void setValidRect(String validRect) {
		this.validRect = validRect;
	}
	
	public String getDivID() {
		return divID;
	}

	public void setDivID(String divID) {
		this.divID = divID;
	}
	
	public String getMainID() {
		return mainID;
	}

	public void setMainID(String mainID) {
		this.mainID = mainID;
	}

}
