/*
 * One serializable record made of a list of field name, value and type entries. WFSubTableList
 * holds a list of these records.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

public class WFRecordEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<WorkFlowFieldInfo> wfRecord;

	public List<WorkFlowFieldInfo> getWfRecord() {
		return wfRecord;
	}

	public void setWfRecord(List<WorkFlowFieldInfo> wfRecord) {
		this.wfRecord = wfRecord;
	}
}
