/*
 * Carries the detail of one knowledge item as returned by KnowledgeService.getDetailDnowledge:
 * author, publish time, an HTML body, two lists of WorkFlowSlave entries and related items, on top
 * of the MessagesInfo fields. The service rewrites relative links in the HTML body after parsing,
 * so htmlContent can differ from the raw server text.
 */
package com.jh.c6.knowledge.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.util.List;

public class KnowledgeDetailInfo extends MessagesInfo {
	private String author;
	private String publishTime;
	private String htmlContent;
	private List<WorkFlowSlave> docContent;
	private List<WorkFlowSlave> slaves;
	private List<RelativeKnowledge> relatives;
	/**
	 * Author and publish time are passed through CommonUtil.checkString on read, while the other
	 * getters return the stored value unchanged, including null.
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
