package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;
import java.util.List;

/**
 * 流程详细信息 (getWFDetailInfoNew): isAvailability 1 可办理, 0 已办理, 其他 已撤销.
 */
public class WorkFlowDetailInfoNew extends MessagesInfo {
	private String isAvailability;
	private String httAppID;
	private String httAppTID;
	private String httAppOID;
	private String httAppDName;
	private String appTitle;
	private List<String> appIdear;
	private List<WorkFlowButton> appButton;
	private List<WorkFlowDealInfo> wfDealtList;

	public String getIsAvailability() {
		return isAvailability;
	}

	public String getHttAppID() {
		return httAppID;
	}

	public String getHttAppTID() {
		return httAppTID;
	}

	public String getHttAppOID() {
		return httAppOID;
	}

	public String getHttAppDName() {
		return httAppDName;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public List<String> getAppIdear() {
		return appIdear;
	}

	public List<WorkFlowButton> getAppButton() {
		return appButton;
	}

	public List<WorkFlowDealInfo> getWfDealtList() {
		return wfDealtList;
	}
}
