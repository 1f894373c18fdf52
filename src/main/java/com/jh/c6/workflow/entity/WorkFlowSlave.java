package com.jh.c6.workflow.entity;

import java.io.Serializable;

/**
 * 流程附件: id, name, download url and size in bytes.
 */
public class WorkFlowSlave implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appSlaveID;
	private String appSlaveName;
	private String appSlaveUrl;
	private long appSlaveSize;

	public String getAppSlaveID() {
		return appSlaveID;
	}

	public void setAppSlaveID(String appSlaveID) {
		this.appSlaveID = appSlaveID;
	}

	public String getAppSlaveName() {
		return appSlaveName;
	}

	public void setAppSlaveName(String appSlaveName) {
		this.appSlaveName = appSlaveName;
	}

	public String getAppSlaveUrl() {
		return appSlaveUrl;
	}

	public void setAppSlaveUrl(String appSlaveUrl) {
		this.appSlaveUrl = appSlaveUrl;
	}

	public long getAppSlaveSize() {
		return appSlaveSize;
	}

	public void setAppSlaveSize(long appSlaveSize) {
		this.appSlaveSize = appSlaveSize;
	}

}
