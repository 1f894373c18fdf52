/*
 * Extends MessagesInfo with one list of WorkFlowSlave entries, stored and returned by reference.
 */
package com.jh.c6.entity;

import java.util.List;

public class MyWorkFlowSlave extends MessagesInfo{
	
	private List<WorkFlowSlave> slaves;

	public List<WorkFlowSlave> getSlaves() {
		return slaves;
	}

	public void setSlaves(List<WorkFlowSlave> slaves) {
		this.slaves = slaves;
	}
	
}
