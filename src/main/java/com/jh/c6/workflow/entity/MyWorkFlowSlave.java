/*
 * MessagesInfo subclass carrying a list of WorkFlowSlave entries through one getter and setter.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class MyWorkFlowSlave extends MessagesInfo {

	private List<WorkFlowSlave> slaves;

	public List<WorkFlowSlave> getSlaves() {
		return slaves;
	}

	public void setSlaves(List<WorkFlowSlave> slaves) {
		this.slaves = slaves;
	}
	
}
