/*
 * Bundles a MesInfo in msgZW, a list of WorkFlowSlave attachment entries in msgSlave and a
 * maintextFlag string on top of MessagesInfo's fields.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class WorkMesDetailInfo extends MessagesInfo{
	
	private MesInfo msgZW;
	
	private List<WorkFlowSlave> msgSlave;
	
	private String maintextFlag;

	public String getMaintextFlag() {
		return maintextFlag;
	}

	public void setMaintextFlag(String maintextFlag) {
		this.maintextFlag = maintextFlag;
	}

	public MesInfo getMsgZW() {
		return msgZW;
	}

	public void setMsgZW(MesInfo msgZW) {
		this.msgZW = msgZW;
	}

	public List<WorkFlowSlave> getMsgSlave() {
		return msgSlave;
	}

	/**
	 * The list is stored by reference, so later changes the caller makes to it show through the
	 * getter.
	 */
	public void setMsgSlave(List<WorkFlowSlave> msgSlave) {
		this.msgSlave = msgSlave;
	}
	
	

}
