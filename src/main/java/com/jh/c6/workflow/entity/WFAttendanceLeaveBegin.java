/*
 * MessagesInfo subclass pairing a list of WorkFlowLeaveType entries with one WorkFlowDetailInfo.
 * Both are plain fields with accessors and stay null until set.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 发起请假模板数据
 *
 */
public class WFAttendanceLeaveBegin extends MessagesInfo {

	private List<WorkFlowLeaveType> leaveTypes;
	private WorkFlowDetailInfo detailInfo;

	public WorkFlowDetailInfo getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(WorkFlowDetailInfo detailInfo) {
		this.detailInfo = detailInfo;
	}

	public List<WorkFlowLeaveType> getLeaveTypes() {
		return leaveTypes;
	}

	public void setLeaveTypes(List<WorkFlowLeaveType> leaveTypes) {
		this.leaveTypes = leaveTypes;
	}
}
