package com.jh.c6.workflow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 流程按钮: buttonId 决定办理方式 (2 阅知, 3 阅知情况, 5 退回, 6 送下一步, 7 会签, 9 结束 ...); 办理时整个按钮作为 button 提交 (WorkFlowDeal).
 */
public class WorkFlowButton implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appID;
	private String appTID;
	private String version;
	private String buttonId;
	private String buttonValue;
	private String appIdea;
	private String isNewFlag;
	private String callCheckFlag;
	private StepDealUsers callUsers;
	private WFNextStepListResult nextStepList;
	private List<WorkFlowFieldInfo> distributeUsers;
	private WFBusinessData businessData;
	private String promptContent;
	private String appFlag;
	private String copyFlag;
	private String isJump;
	private String isOrder;
	private String maxCount;
	private String smsTransactFlag;
	private String appTitle;

	public String getAppID() {
		return appID;
	}

	public String getAppTID() {
		return appTID;
	}

	public void setAppTID(String appTID) {
		this.appTID = appTID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getButtonId() {
		return buttonId;
	}

	public String getButtonValue() {
		return buttonValue;
	}

	public String getAppIdea() {
		return appIdea;
	}

	public void setAppIdea(String appIdea) {
		this.appIdea = appIdea;
	}

	public String getIsNewFlag() {
		return isNewFlag;
	}

	public void setIsNewFlag(String isNewFlag) {
		this.isNewFlag = isNewFlag;
	}

	public String getCallCheckFlag() {
		return callCheckFlag;
	}

	public StepDealUsers getCallUsers() {
		return callUsers;
	}

	public void setCallUsers(StepDealUsers callUsers) {
		this.callUsers = callUsers;
	}

	public WFNextStepListResult getNextStepList() {
		return nextStepList;
	}

	public void setNextStepList(WFNextStepListResult nextStepList) {
		this.nextStepList = nextStepList;
	}

	public void setDistributeUsers(List<WorkFlowFieldInfo> distributeUsers) {
		this.distributeUsers = distributeUsers;
	}

	public void setBusinessData(WFBusinessData businessData) {
		this.businessData = businessData;
	}

	public void setPromptContent(String promptContent) {
		this.promptContent = promptContent;
	}

	public void setAppFlag(String appFlag) {
		this.appFlag = appFlag;
	}

	public void setCopyFlag(String copyFlag) {
		this.copyFlag = copyFlag;
	}

	public void setIsJump(String isJump) {
		this.isJump = isJump;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}

	public void setSmsTransactFlag(String smsTransactFlag) {
		this.smsTransactFlag = smsTransactFlag;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}
}
