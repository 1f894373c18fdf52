/*
 * MessagesInfo subclass that groups three string fields for department, user and reply time with
 * two lists: MesItemInfo items and WorkFlowSlave reply content.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class MesInfo extends MessagesInfo {
	private String msginfoDept;// 部门名称
	private String msginfoUser;// 用户名称
	private String msginfoTime;// 回复时间
	private List<MesItemInfo> items; // 审批类型和是否通过
	/**
	 * Reply content reuses WorkFlowSlave, the same element type that MyWorkFlowSlave lists.
	 */
	private List<WorkFlowSlave> msgContent;// 回复内容

	public String getMsginfoDept() {
		return msginfoDept;
	}

	public void setMsginfoDept(String msginfoDept) {
		this.msginfoDept = msginfoDept;
	}

	public String getMsginfoUser() {
		return msginfoUser;
	}

	public void setMsginfoUser(String msginfoUser) {
		this.msginfoUser = msginfoUser;
	}

	public String getMsginfoTime() {
		return msginfoTime;
	}

	public void setMsginfoTime(String msginfoTime) {
		this.msginfoTime = msginfoTime;
	}

	public List<MesItemInfo> getItems() {
		return items;
	}

	public void setItems(List<MesItemInfo> items) {
		this.items = items;
	}

	public List<WorkFlowSlave> getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(List<WorkFlowSlave> msgContent) {
		this.msgContent = msgContent;
	}

}
