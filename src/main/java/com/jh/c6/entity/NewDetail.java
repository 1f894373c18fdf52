/*
 * Extends MessagesInfo with the detail of one published item: content, subject and subtitle, a
 * path, source, owning department, publication date, creator, a number, a list of WorkFlowSlave
 * entries and mianBodyType. The fields are declared in three groups spread through the class, but
 * each is an independent String or list property with plain accessors and no checks.
 */
package com.jh.c6.entity;

import java.util.List;

public class NewDetail extends MessagesInfo {
	
	private String newContent;
	private String infoPubSubject;
	private String newsPath;
	private String source;
	private String belongDept;
	
	public String getBelongDept() {
		return belongDept;
	}

	public void setBelongDept(String belongDept) {
		this.belongDept = belongDept;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNewsPath() {
		return newsPath;
	}

	public void setNewsPath(String newsPath) {
		this.newsPath = newsPath;
	}

	public String getInfoPubSubject() {
		return infoPubSubject;
	}

	public void setInfoPubSubject(String infoPubSubject) {
		this.infoPubSubject = infoPubSubject;
	}

	/**
	 * pubDate is kept as a String, so no date format is enforced when it is set.
	 */
	private String pubDate;
	private String infoPubSubTitle;
	private String creator;
	private String infoNo;
	
	public String getNewContent() {
		return newContent;
	}

	public void setNewContent(String newContent) {
		this.newContent = newContent;
	}
	
	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getInfoPubSubTitle() {
		return infoPubSubTitle;
	}

	public void setInfoPubSubTitle(String infoPubSubTitle) {
		this.infoPubSubTitle = infoPubSubTitle;
	}




	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getInfoNo() {
		return infoNo;
	}

	public void setInfoNo(String infoNo) {
		this.infoNo = infoNo;
	}

	/**
	 * Stored by reference, so a caller that changes the returned list changes this object too.
	 */
	private List<WorkFlowSlave> slaveLists;
	
	/**
	 * Free-form String; the class places no limit on its values.
	 */
	private String mianBodyType;

	public List<WorkFlowSlave> getSlaveLists() {
		return slaveLists;
	}

	public void setSlaveLists(List<WorkFlowSlave> slaveLists) {
		this.slaveLists = slaveLists;
	}

	public String getMianBodyType() {
		return mianBodyType;
	}

	public void setMianBodyType(String mianBodyType) {
		this.mianBodyType = mianBodyType;
	}

	
}
