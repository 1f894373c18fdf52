package com.jh.c6.netcall.entity;

import com.jh.c6.workflow.entity.WorkFlowSlave;
import java.util.List;

/**
 * 相关通话 (related call) in a call detail: sender, content, time, attachments.
 */
public class Call {
	private String sender;
	private String content;
	private String startTime;
	private List<WorkFlowSlave> slaveList;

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

	public List<WorkFlowSlave> getSlaveList() {
		return slaveList;
	}

	public void setSlaveList(List<WorkFlowSlave> slaveList) {
		this.slaveList = slaveList;
	}

}
