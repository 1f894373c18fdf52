/*
 * Holds one comment on a task: who wrote it, its text, its time and an avatar URL. Every getter
 * passes its field through CommonUtil.checkString before returning it. Only the content setter
 * changes its input.
 */
package com.jh.c6.task.entity;

import com.jh.c6.common.util.CommonUtil;

import java.io.Serializable;

/**
 * 评论信息
 */
public class TaskComments implements Serializable{
	private static final long serialVersionUID = -4255615071039163708L;
	// 评论人ID
	private String comUserId;
	//评论人名称
	private String comUserName;
	// 评论内容
	private String comContent;
	// 评论时间
	private String comTime;
	// 评论头像URL
	private String headPhoto;
	

	public String getComUserId() {
		return CommonUtil.checkString(comUserId);
	}
	public void setComUserId(String comUserId) {
		this.comUserId = comUserId;
	}
	public String getComUserName() {
		return CommonUtil.checkString(comUserName);
	}
	public void setComUserName(String comUserName) {
		this.comUserName = comUserName;
	}
	public String getComContent() {
		return CommonUtil.checkString(comContent);
	}
	/**
	 * Trims surrounding whitespace but keeps null as null, which avoids a NullPointerException;
	 * for example " done " is stored as "done".
	 */
	public void setComContent(String comContent) {
		this.comContent = comContent == null ? null : comContent.trim();
	}
	public String getComTime() {
		return CommonUtil.checkString(comTime);
	}
	public void setComTime(String comTime) {
		this.comTime = comTime;
	}
	public String getHeadPhoto() {
		return CommonUtil.checkString(headPhoto);
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

}
