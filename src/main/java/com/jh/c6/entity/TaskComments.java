/*
 * Serializable record of one task comment: author id and name, content, time and head photo. Each
 * getter passes its field through CommonUtil.checkString instead of returning it raw.
 */
package com.jh.c6.entity;

import com.jh.c6.util.CommonUtil;

import java.io.Serializable;

public class TaskComments implements Serializable {
	private static final long serialVersionUID = -4255615071039163708L;
	private String comUserId;
	private String comUserName;
	private String comContent;
	private String comTime;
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
	 * Trims before storing, so "  ok " is kept as "ok". comContent must not be null, since trim()
	 * is called on it.
	 */
	public void setComContent(String comContent) {
		this.comContent = comContent.trim();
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
