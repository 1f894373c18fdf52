/*
 * Holds one knowledge library article in full: its HTML body, author, publish time, body
 * attachments, other attachments and related entries, on top of MessagesInfo. Author and publish
 * time go through CommonUtil.checkString when read. The HTML body and all three lists are returned
 * exactly as stored, so they can come back null.
 */
package com.jh.c6.entity;

import com.jh.c6.util.CommonUtil;

import java.util.List;

/**
 * @Description: 知识文库详情
 */
public class KnowledgeDetailInfo extends MessagesInfo{
	private String htmlContent; 
	private String author; 
	private String publishTime;
	private List<WorkFlowSlave> docContent;//正文附件内容
	private List<WorkFlowSlave> slaves;//附件列表  
	/**
	 * Related knowledge items; null until setRelatives is called.
	 */
	private List<RelativeKnowledge> relatives;
	
	public KnowledgeDetailInfo() {}
	
	/**
	 * Normalized through CommonUtil.checkString, unlike getHtmlContent and the list getters.
	 */
	public String getAuthor() {
		return CommonUtil.checkString(author);
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPublishTime() {
		return CommonUtil.checkString(publishTime);
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getHtmlContent() {
		return htmlContent;
	}
	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public List<WorkFlowSlave> getDocContent() {
		return docContent;
	}

	public void setDocContent(List<WorkFlowSlave> docContent) {
		this.docContent = docContent;
	}

	public List<WorkFlowSlave> getSlaves() {
		return slaves;
	}

	public void setSlaves(List<WorkFlowSlave> slaves) {
		this.slaves = slaves;
	}

	public List<RelativeKnowledge> getRelatives() {
		return relatives;
	}

	public void setRelatives(List<RelativeKnowledge> relatives) {
		this.relatives = relatives;
	}
	
}
