/*
 * Serializable MessagesInfo subclass wrapping a list of WorkFlowNextStep entries, the same element
 * type that WFNextStepListResult holds.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 下一步处理对象列表
 *
 */
public class StepDealUsers extends MessagesInfo implements Serializable {

	/**
	 * A fixed version id for Java serialization.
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
