package com.jh.c6.workflow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 主表: 字段记录, 正文和附件.
 */
public class WFMainTableList implements Serializable {
	private static final long serialVersionUID = 1L;

	private WFRecordEntity mainFieldList;
	private List<WorkFlowSlave> appBody;
	private List<WorkFlowSlave> appSlave;

	public WFRecordEntity getMainFieldList() {
		return mainFieldList;
	}

	public List<WorkFlowSlave> getAppBody() {
		return appBody;
	}

	public List<WorkFlowSlave> getAppSlave() {
		return appSlave;
	}
}
