/*
 * Serializable summary of one knowledge item as listed in KnowledgeLists: title, author, id,
 * attachments, view permission, publish time, manager name and read count. The view permission is
 * stored once as a String flag and exposed both raw and as a boolean, so both accessor pairs read
 * and write the same value.
 */
package com.jh.c6.knowledge.entity;

import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.io.Serializable;
import java.util.List;

public class KnowledgeInfo implements Serializable{

	private static final long serialVersionUID = 7649076055013632632L;

	private String title;
	private String author;
	private String knowledgeId;
	private List<WorkFlowSlave> slaves;
	private String isSeePower;
	private String publishTime; // 发布时间
	private String managerName;
	private int readNumber; // 阅读次数
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getKnowledgeId() {
		return knowledgeId;
	}
	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}
	public List<WorkFlowSlave> getSlaves() {
		return slaves;
	}
	public void setSlaves(List<WorkFlowSlave> slaves) {
		this.slaves = slaves;
	}
	private Boolean seePower;
	
	/**
	 * True only for a non-null flag equal to "1", ignoring case; null, "0" or any other text gives
	 * false.
	 */
	public boolean isSeePower() {
		return (isSeePower!=null&&isSeePower.equalsIgnoreCase("1"));
	}
	/**
	 * Writes "1" for true and "0" for false, so getIsSeePower no longer returns null after this
	 * call.
	 */
	public void setSeePower(boolean isSeePower) {
		if(isSeePower)
			this.isSeePower="1";
		else 
			this.isSeePower="0";
	}
	public String getIsSeePower() {
		return isSeePower;
	}
	public void setIsSeePower(String isSeePower) {
		this.isSeePower = isSeePower;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getManagerName() {
		return managerName;
	}
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
	public int getReadNumber() {
		return readNumber;
	}
	public void setReadNumber(int readNumber) {
		this.readNumber = readNumber;
	}
	
}
