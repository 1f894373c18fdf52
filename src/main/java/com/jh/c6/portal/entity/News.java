/*
 * Wraps one PicNews and one TextNews in a single MessagesInfo subtype; both start null and are set
 * independently of each other.
 */
package com.jh.c6.portal.entity;

import com.jh.c6.common.entity.MessagesInfo;

public class News extends MessagesInfo{
	private PicNews picNews;
	private TextNews textNews;

	public PicNews getPicNews() {
		return picNews;
	}

	public void setPicNews(PicNews picNews) {
		this.picNews = picNews;
	}

	public TextNews getTextNews() {
		return textNews;
	}

	public void setTextNews(TextNews textNews) {
		this.textNews = textNews;
	}
	
}
