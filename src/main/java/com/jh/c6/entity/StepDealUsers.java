/*
 * Wraps a list of WorkFlowNextStep entries as a serializable MessagesInfo subtype.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

public class StepDealUsers extends MessagesInfo implements Serializable {
	/**
	 * Changing this value makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private List<WorkFlowNextStep> stepUser;

	public List<WorkFlowNextStep> getStepUser() {
		return stepUser;
	}

	public void setStepUser(List<WorkFlowNextStep> stepUser) {
		this.stepUser = stepUser;
	}

}
