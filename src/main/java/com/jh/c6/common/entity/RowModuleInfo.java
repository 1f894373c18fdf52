/*
 * Wraps one list of SingleModuleInfo entries; the setter keeps the caller's list itself, so later
 * changes to that list show here.
 */
package com.jh.c6.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 子模块实体类
 */
public class RowModuleInfo implements Serializable {

	private List<SingleModuleInfo> sModuleInfos;

	public List<SingleModuleInfo> getsModuleInfos() {
		return sModuleInfos;
	}

	public void setsModuleInfos(List<SingleModuleInfo> sModuleInfos) {
		this.sModuleInfos = sModuleInfos;
	}
	
}
