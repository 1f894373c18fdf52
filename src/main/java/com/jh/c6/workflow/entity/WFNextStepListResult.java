/*
 * Serializable MessagesInfo subclass wrapping a list of WorkFlowNextStep entries; StepDealUsers
 * holds the same element type under another field name.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class WFNextStepListResult extends MessagesInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<WorkFlowNextStep> wfNextStepList;

	public List<WorkFlowNextStep> getWfNextStepList() {
		return wfNextStepList;
	}

	public void setWfNextStepList(List<WorkFlowNextStep> wfNextStepList) {
		this.wfNextStepList = wfNextStepList;
	}
}
