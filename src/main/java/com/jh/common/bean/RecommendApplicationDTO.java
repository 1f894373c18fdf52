package com.jh.common.bean;

/**
 * 推荐、排行、分类应用的分页请求
 */
public class RecommendApplicationDTO {

	/** 终端类型，1为Android */
	private int hostType;
	/** 页码，从1开始 */
	private int pageNumber;
	/** 每页个数 */
	private int pageSize;

	public void setHostType(int hostType) {
		this.hostType = hostType;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
