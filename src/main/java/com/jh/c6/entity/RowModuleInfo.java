/*
 * Holds one row made of several SingleModuleInfo entries and is marked Serializable.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一行多列
 * 
 */
public class RowModuleInfo implements Serializable {
	/**
	 * The order of this list is kept as given; nothing here sorts it or limits its length.
	 */
	private List<SingleModuleInfo> sModuleInfos; // 单个模块信息集合

	public List<SingleModuleInfo> getsModuleInfos() {
		return sModuleInfos;
	}

	public void setsModuleInfos(List<SingleModuleInfo> sModuleInfos) {
		this.sModuleInfos = sModuleInfos;
	}

}
