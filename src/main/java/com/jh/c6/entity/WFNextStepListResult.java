/*
 * Carries the list of possible next workflow steps in a serializable MessagesInfo response whose
 * serialVersionUID is fixed at 1.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

public class WFNextStepListResult extends MessagesInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<WorkFlowNextStep> wfNextStepList;

	public List<WorkFlowNextStep> getWfNextStepList() {
		return wfNextStepList;
	}

	public void setWfNextStepList(List<WorkFlowNextStep> wfNextStepList) {
		this.wfNextStepList = wfNextStepList;
	}
}
