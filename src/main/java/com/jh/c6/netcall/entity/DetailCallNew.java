package com.jh.c6.netcall.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import java.util.List;

/**
 * Reply of getDetailCallNew: the call, its related calls and attachments.
 */
public class DetailCallNew extends MessagesInfo {
	private String sendId;
	private String sender;
	private String content;
	private String startTime;
	private int relatedPeopleNum;
	private int relatedCallNum;
	private List<Call> relatedCallList;
	private List<WorkFlowSlave> slaveLists;

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getRelatedPeopleNum() {
		return relatedPeopleNum;
	}

	public void setRelatedPeopleNum(int relatedPeopleNum) {
		this.relatedPeopleNum = relatedPeopleNum;
	}

	public int getRelatedCallNum() {
		return relatedCallNum;
	}

	public void setRelatedCallNum(int relatedCallNum) {
		this.relatedCallNum = relatedCallNum;
	}

	public List<Call> getRelatedCallList() {
		return relatedCallList;
	}

	public void setRelatedCallList(List<Call> relatedCallList) {
		this.relatedCallList = relatedCallList;
	}

	public List<WorkFlowSlave> getSlaveLists() {
		return slaveLists;
	}

	public void setSlaveLists(List<WorkFlowSlave> slaveLists) {
		this.slaveLists = slaveLists;
	}

}
