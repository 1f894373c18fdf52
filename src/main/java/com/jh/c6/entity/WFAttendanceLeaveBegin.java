/*
 * Pairs the list of leave types with one WorkFlowDetailInfo on top of MessagesInfo. Both are plain
 * references that stay null until set.
 */
package com.jh.c6.entity;

import java.util.List;

public class WFAttendanceLeaveBegin extends MessagesInfo {
	/** 假期类型列表 */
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
