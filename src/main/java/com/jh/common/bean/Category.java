package com.jh.common.bean;

/**
 * 应用分类
 */
public class Category {

	/** 分类名称 */
	private String name;
	/** 分类下的应用个数 */
	private int appCount;

	public String getName() {
		return name;
	}

	public int getAppCount() {
		return appCount;
	}
}
