package com.jh.common.bean;

/**
 * 应用评论的分页请求
 */
public class GetAppPackeageDTO {

	/** 应用包ID */
	private String appPackageId;
	/** 页码，从1开始 */
	private int pageNumber;
	/** 每页个数 */
	private int pageSize;

	public void setAppPackageId(String appPackageId) {
		this.appPackageId = appPackageId;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
