package com.jh.c6.workflow.entity;

/**
 * 结束时可通知的人: 所在环节, 用户id和名称.
 */
public class WorkFlwoHandleInfo {
	private String stepId;
	private String stepName;
	private String userId;
	private String userName;

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
