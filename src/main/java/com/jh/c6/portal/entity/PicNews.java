/*
 * Wraps a list of PicNewsInfo entries in a MessagesInfo subtype; the list starts null and is held
 * by reference.
 */
package com.jh.c6.portal.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * @类名: PicNews.java
 * @描述: 获取图片新闻信息
 * 
 * 
 */
public class PicNews extends MessagesInfo {
	private List<PicNewsInfo> picNewsInfos;

	public List<PicNewsInfo> getPicNewsInfos() {
		return picNewsInfos;
	}

	public void setPicNewsInfos(List<PicNewsInfo> picNewsInfos) {
		this.picNewsInfos = picNewsInfos;
	}
}
