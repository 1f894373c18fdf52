/*
 * Serializable diary entry whose fields are all strings: id, time, submission time, content,
 * review comment, dTurn, author name, dSlaveList and a head photo path. Each field has a plain
 * getter and setter, and no value is parsed or checked.
 */
package com.jh.c6.entity;

import java.io.Serializable;

/**
 * 日志实体类
 * @ClassName: DiaryInfo   
 */
public class DiaryInfo implements Serializable{
	
	/**
	 * Fixed version id. Keeping it at 1L lets stored or sent instances be read back after
	 * compatible field changes; an incompatible change needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	
	private String dId ;
	private String dTime ;
	private String dSubTime ;
	private String dContent ;
	private String dIdea ;
	private String dTurn ;
	private String dUserName ;
	private String dSlaveList ;
	/**
	 * The only field without the d prefix; its accessors are getHeadPhoto and setHeadPhoto.
	 */
	private String headPhoto;
	
	public String getdId() {
		return dId;
	}
	public void setdId(String dId) {
		this.dId = dId;
	}
	public String getdTime() {
		return dTime;
	}
	public void setdTime(String dTime) {
		this.dTime = dTime;
	}
	public String getdSubTime() {
		return dSubTime;
	}
	public void setdSubTime(String dSubTime) {
		this.dSubTime = dSubTime;
	}
	public String getdContent() {
		return dContent;
	}
	public void setdContent(String dContent) {
		this.dContent = dContent;
	}
	public String getdIdea() {
		return dIdea;
	}
	public void setdIdea(String dIdea) {
		this.dIdea = dIdea;
	}
	public String getdTurn() {
		return dTurn;
	}
	public void setdTurn(String dTurn) {
		this.dTurn = dTurn;
	}
	public String getdUserName() {
		return dUserName;
	}
	public void setdUserName(String dUserName) {
		this.dUserName = dUserName;
	}
	public String getdSlaveList() {
		return dSlaveList;
	}
	public void setdSlaveList(String dSlaveList) {
		this.dSlaveList = dSlaveList;
	}
	
	public String getHeadPhoto() {
		return headPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	
	
}
