package com.jh.c6.sitemanage.entity;

import java.io.Serializable;

/**
 * 签名信息
 */
public class SignInfo implements Serializable{

	/**
	 * No serialVersionUID is declared, so the one the JVM computes changes when fields are added
	 * or removed. Copies serialized before such a change then fail to read back.
	 */
	private String imgData;
	private String validRect;
	private String divID;
	private String mainID;
	/**
	 * @return the imgData
	 */
	public String getImgData() {
		return imgData;
	}
	/**
	 * @param imgData the imgData to set
	 */
	public void setImgData(String imgData) {
		this.imgData = imgData;
	}
	/**
	 * @return the validRect
	 */
	public String getValidRect() {
		return validRect;
	}
	/**
	 * @param validRect the validRect to set
	 */
	public void setValidRect(String validRect) {
		this.validRect = validRect;
	}
	/**
	 * @return the divID
	 */
	public String getDivID() {
		return divID;
	}
	/**
	 * @param divID the divID to set
	 */
	public void setDivID(String divID) {
		this.divID = divID;
	}
	/**
	 * @return the mainID
	 */
	public String getMainID() {
		return mainID;
	}
	/**
	 * @param mainID the mainID to set
	 */
	public void setMainID(String mainID) {
		this.mainID = mainID;
	}
	
	
	
}
