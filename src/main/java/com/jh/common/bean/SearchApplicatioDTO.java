package com.jh.common.bean;

/**
 * 应用搜索（按名称或分类）的分页请求
 */
public class SearchApplicatioDTO {

	/** 终端类型，1为Android */
	private int hostType;
	/** 页码，从1开始 */
	private int pageNumber;
	/** 每页个数 */
	private int pageSize;
	/** 搜索的应用名称 */
	private String appPackageName;
	/** 分类名称，按分类查看时才有 */
	private String categoryName;

	public void setHostType(int hostType) {
		this.hostType = hostType;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
