package com.jh.c6.entity;

import java.util.List;

/**
 * 文本新闻
 */
public class TextNews extends MessagesInfo {
	/** 文本新闻列表 */
	private List<TextNewsInfo> textNewsInfos;

	/**
	 * 文本新闻列表
	 * 
	 * @return List<TextNewsInfo>
	 */
	public List<TextNewsInfo> getTextNewsInfos() {
		return textNewsInfos;
	}

	/**
	 * 文本新闻列表
	 * 
	 * @param textNewsInfos
	 *            void
	 */
	public void setTextNewsInfos(List<TextNewsInfo> textNewsInfos) {
		// Stores the caller's list reference as given, and null is accepted and returned
		// unchanged.
		this.textNewsInfos = textNewsInfos;
	}

}
