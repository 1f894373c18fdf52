package com.jh.common.bean;

/**
 * 应用的一条评论
 */
public class AppComment {

	/** 评论人ID */
	private String commenter;
	/** 显示的评论人名称 */
	private String subName;
	/** 评论内容 */
	private String description;
	/** 评论时间 */
	private String subTime;

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	public void setName(String name) {
		this.subName = name;
	}

	public String getSubName() {
		return subName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubTime() {
		return subTime;
	}

	public void setSubTime(String subTime) {
		this.subTime = subTime;
	}
}
