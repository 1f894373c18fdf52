/*
 * Plain holder for one text news entry with id, title, date, channel, column, newness flag and
 * tHtmlUrl, all Strings that stay null until set; it does not extend MessagesInfo.
 */
package com.jh.c6.portal.entity;

public class TextNewsInfo {
	private String tId; //图文id
	private String tTitle; //图文标题
	private String tDateTime; //发布日期
	private String tChannel; //频道名
	private String tColumn; //栏目名
	private String isNew; //是否为最新信息 0 否， 1 是
	
	public String getIsNew() {
		return isNew;
	}
	
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	
	public String gettId() {
		return tId;
	}
	public void settId(String tId) {
		this.tId = tId;
	}
	public String gettTitle() {
		return tTitle;
	}
	public void settTitle(String tTitle) {
		this.tTitle = tTitle;
	}
	public String gettDateTime() {
		return tDateTime;
	}
	public void settDateTime(String tDateTime) {
		this.tDateTime = tDateTime;
	}
	public String gettChannel() {
		return tChannel;
	}
	public void settChannel(String tChannel) {
		this.tChannel = tChannel;
	}
	public String gettColumn() {
		return tColumn;
	}
	public void settColumn(String tColumn) {
		this.tColumn = tColumn;
	}
	
	/**
	 * Declared after the accessors but behaves like the other fields; its getter and setter pass
	 * the string through unchanged.
	 */
	private String tHtmlUrl;

	public String gettHtmlUrl() {
		return tHtmlUrl;
	}

	public void settHtmlUrl(String tHtmlUrl) {
		this.tHtmlUrl = tHtmlUrl;
	}
	
}
