package com.jh.c6.entity;

/**
 * 文本新闻数据封装对象
 */
public class TextNewsInfo {
	/** id */
	private String tId;

	/** 标题 */
	private String tTitle;

	/** 时间 */
	private String tDateTime;

	/** 频道id */
	private String tChannel;

	/** 栏目id */
	private String tColumn;

	/** 新闻的url */
	private String tHtmlUrl;

	/**
	 * id
	 * 
	 * @return String
	 */
	public String gettId() {
		// Accessor names keep the lowercase t after get or set, such as gettId, and renaming them
		// changes the JavaBeans property names.
		return tId;
	}

	/**
	 * id
	 * 
	 * @param tId
	 *            void
	 */
	public void settId(String tId) {
		this.tId = tId;
	}

	/**
	 * 标题
	 * 
	 * @return String
	 */
	public String gettTitle() {
		return tTitle;
	}

	/**
	 * 标题
	 * 
	 * @param tTitle
	 *            void
	 */
	public void settTitle(String tTitle) {
		this.tTitle = tTitle;
	}

	/**
	 * 时间
	 * 
	 * @return String
	 */
	public String gettDateTime() {
		// The time is kept as a string, with no date parsing or format check here.
		return tDateTime;
	}

	/**
	 * 时间
	 * 
	 * @param tDateTime
	 *            void
	 */
	public void settDateTime(String tDateTime) {
		this.tDateTime = tDateTime;
	}

	/**
	 * 频道id
	 * 
	 * @return String
	 */
	public String gettChannel() {
		return tChannel;
	}

	/**
	 * 频道id
	 * 
	 * @param tChannel
	 *            void
	 */
	public void settChannel(String tChannel) {
		this.tChannel = tChannel;
	}

	/**
	 * 栏目id
	 * 
	 * @return String
	 */
	public String gettColumn() {
		return tColumn;
	}

	/**
	 * 栏目id
	 * 
	 * @param tColumn
	 *            void
	 */
	public void settColumn(String tColumn) {
		this.tColumn = tColumn;
	}

	/**
	 * 新闻的url
	 * 
	 * @return String
	 */
	public String gettHtmlUrl() {
		return tHtmlUrl;
	}

	/**
	 * 新闻的url
	 * 
	 * @param tHtmlUrl
	 *            void
	 */
	public void settHtmlUrl(String tHtmlUrl) {
		// The URL is stored as given, with no format check.
		this.tHtmlUrl = tHtmlUrl;
	}

}
