package com.jh.c6.workflow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 下一步环节: 环节id和名称, 办理人 (acceptUserInfo), 是否多人办理及办理方式, 短信/协同提醒标记.
 */
public class WorkFlowNextStep implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nextStepID;
	private String nextStepName;
	private List<WorkFlowFieldInfo> acceptUserInfo;
	private String isMulti;
	private String transactMode;
	private String smsFlag;
	private String callFlag;

	public String getNextStepID() {
		return nextStepID;
	}

	public void setNextStepID(String nextStepID) {
		this.nextStepID = nextStepID;
	}

	public String getNextStepName() {
		return nextStepName;
	}

	public void setNextStepName(String nextStepName) {
		this.nextStepName = nextStepName;
	}

	public List<WorkFlowFieldInfo> getAcceptUserInfo() {
		return acceptUserInfo;
	}

	public void setAcceptUserInfo(List<WorkFlowFieldInfo> acceptUserInfo) {
		this.acceptUserInfo = acceptUserInfo;
	}

	public String getIsMulti() {
		return isMulti;
	}

	public String getTransactMode() {
		return transactMode;
	}

	public void setTransactMode(String transactMode) {
		this.transactMode = transactMode;
	}

	public String getSmsFlag() {
		return smsFlag;
	}

	public void setSmsFlag(String smsFlag) {
		this.smsFlag = smsFlag;
	}

	public String getCallFlag() {
		return callFlag;
	}

	public void setCallFlag(String callFlag) {
		this.callFlag = callFlag;
	}
}
