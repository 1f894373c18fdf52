/*
 * Extends MessagesInfo by pairing one PicNews and one TextNews object; either stays null if its
 * setter is never called.
 */
package com.jh.c6.entity;

public class News extends MessagesInfo {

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
