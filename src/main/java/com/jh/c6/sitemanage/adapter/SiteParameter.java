package com.jh.c6.sitemanage.adapter;

/**
 * 签到列表请求参数 for getMoreOrNewSiteList (sent as JSON): page size, the time to page from,
 * noteType "1" older notes, "-1" newer ones.
 */
public class SiteParameter {
	private String sign;
	private String userId;
	private String count;
	private String noteTime;
	private String noteType;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	public String getNoteType() {
		return noteType;
	}

	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}

}
