/*
 * Carries the detail of one news item on top of MessagesInfo: subject and subtitle, creator,
 * number, department, source, date, path, an attachment list, a body type and the body content.
 * Every field except slaveLists is a String, each starts as null until its setter is called, and
 * no setter checks or converts its input.
 */
package com.jh.c6.portal.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.util.List;

/**
 * @类名: NewDetail.java
 * @描述: 获取图文新闻详细信息
 * 
 * 
 */
public class NewDetail extends MessagesInfo {
	private String infoPubSubject;
	private String infoPubSubTitle;
	private String creator;
	private String infoNo;
	private String belongDept;
	private String source;
	private String pubDate;
	private String newsPath;
	private List<WorkFlowSlave> slaveLists;
	private String mianBodyType;
	private String newContent;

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

	public String getNewContent() {
		return newContent;
	}

	public void setNewContent(String newContent) {
		this.newContent = newContent;
	}

	public List<WorkFlowSlave> getSlaveLists() {
		return slaveLists;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so edits to that list after setting
	 * change what getSlaveLists returns.
	 */
	public void setSlaveLists(List<WorkFlowSlave> slaveLists) {
		this.slaveLists = slaveLists;
	}

	/**
	 * Field and accessor names keep the spelling mianBodyType, so anything that maps this object
	 * by property name must use that exact spelling.
	 */
	public String getMianBodyType() {
		return mianBodyType;
	}

	public void setMianBodyType(String mianBodyType) {
		this.mianBodyType = mianBodyType;
	}

}
