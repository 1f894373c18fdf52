/*
 * MessagesInfo subtype holding counters and a few text fields. Call, workflow and task counts are
 * each paired with a total, alongside a service time and the send time and content of a first
 * call. All counts are long and start at 0, and the strings start as null.
 */
package com.jh.c6.entity;

public class SystemMessage extends MessagesInfo {

	/**
	 * Each count and its Total partner are set separately; the class does not derive one from the
	 * other.
	 */
	private long callNum;
	private long wfNum;
	private long callNumTotal;
	private long wfNumTotal;
	private long taskNum;
	private long taskNumTotal;
	/**
	 * Time values are plain strings; no format is parsed or enforced.
	 */
	private String serviceTime;
	private String firstCallSendTime;
	private String firstCallContent;

	public String getFirstCallContent() {
		return firstCallContent;
	}

	public void setFirstCallContent(String firstCallContent) {
		this.firstCallContent = firstCallContent;
	}

	public long getCallNum() {
		return callNum;
	}

	public void setCallNum(long callNum) {
		this.callNum = callNum;
	}

	public long getWfNum() {
		return wfNum;
	}

	public void setWfNum(long wfNum) {
		this.wfNum = wfNum;
	}

	public long getCallNumTotal() {
		return callNumTotal;
	}

	public void setCallNumTotal(long callNumTotal) {
		this.callNumTotal = callNumTotal;
	}

	public long getWfNumTotal() {
		return wfNumTotal;
	}

	public void setWfNumTotal(long wfNumTotal) {
		this.wfNumTotal = wfNumTotal;
	}

	public long getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(long taskNum) {
		this.taskNum = taskNum;
	}

	public long getTaskNumTotal() {
		return taskNumTotal;
	}

	public void setTaskNumTotal(long taskNumTotal) {
		this.taskNumTotal = taskNumTotal;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getFirstCallSendTime() {
		return firstCallSendTime;
	}

	public void setFirstCallSendTime(String firstCallSendTime) {
		this.firstCallSendTime = firstCallSendTime;
	}
}
