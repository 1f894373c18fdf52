/*
 * Wraps a list of TextNewsInfo entries in a MessagesInfo subtype; the list starts null and is kept
 * by reference.
 */
package com.jh.c6.portal.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class TextNews extends MessagesInfo{
	private List<TextNewsInfo> textNewsInfos;

	public List<TextNewsInfo> getTextNewsInfos() {
		return textNewsInfos;
	}

	public void setTextNewsInfos(List<TextNewsInfo> textNewsInfos) {
		this.textNewsInfos = textNewsInfos;
	}
}
