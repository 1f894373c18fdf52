package com.jh.common.bean;

/**
 * 一条要提交的应用评论
 */
public class CommentAppPackage {

	private String appId;
	private String appPackageId;
	/** 评论人ID */
	private String commenter;
	/** 评论内容 */
	private String description;
	/** 评论人头像 */
	private String headerIcon;
	private String userId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppPackageId(String appPackageId) {
		this.appPackageId = appPackageId;
	}

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHeaderIcon(String headerIcon) {
		this.headerIcon = headerIcon;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
