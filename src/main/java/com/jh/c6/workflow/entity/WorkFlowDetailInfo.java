package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 流程发起/考勤外出的详细信息 (getWokFlowStartInfo, getAttendanceOutBegin, getWFDetailInfo): the template and
 * version the new workflow starts from, whether a title is asked for (isShwoTitle "2") and the buttons.
 */
public class WorkFlowDetailInfo extends MessagesInfo {
	private String httAppTID;
	private String httAppOID;
	private String flowVersion;
	private String isShwoTitle;
	private List<WorkFlowButton> appButton;

	public String getHttAppTID() {
		return httAppTID;
	}

	public String getHttAppOID() {
		return httAppOID;
	}

	public String getFlowVersion() {
		return flowVersion;
	}

	public String getIsShwoTitle() {
		return isShwoTitle;
	}

	public List<WorkFlowButton> getAppButton() {
		return appButton;
	}
}
