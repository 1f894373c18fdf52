/*
 * Describes one knowledge library entry in a list: title, author, ID, read count, attachments,
 * publish time, manager name and a view permission. The permission is kept in the string field
 * isSeePower, and isSeePower/setSeePower give a boolean view over it. The class implements
 * Serializable with a fixed serialVersionUID.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 知识文库
 */
public class KnowledgeInfo implements Serializable {
	
	private static final long serialVersionUID = 7649076055013632632L;
	private String title; 
	
	private String author; 
	private String knowledgeId;
	private int readNumber;
	private List<WorkFlowSlave> slaves;
	/**
	 * Kept as text; getIsSeePower and setIsSeePower expose it raw, while the boolean accessors map
	 * it to and from "1" and "0".
	 */
	private String isSeePower; // 1表示有查看权限，0没有
	private String publishTime;
	private String managerName;
	private Boolean seePower;
	
	public KnowledgeInfo() {}
	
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

	/**
	 * True only when the field is non-null and equals "1"; null, "0" or any other text reads as
	 * false.
	 */
	public boolean isSeePower() {
		return (isSeePower != null && isSeePower.equalsIgnoreCase("1")) ? true : false;
	}

	/**
	 * Writes "1" for true and "0" for false, so a later isSeePower call returns the same boolean.
	 */
	public void setSeePower(boolean isSeePower) {
		if(isSeePower){
			this.isSeePower = "1";
		}else{
			this.isSeePower = "0";
		}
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
