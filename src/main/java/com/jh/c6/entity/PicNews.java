/*
 * Carries a list of PicNewsInfo items on top of the fields inherited from MessagesInfo.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 请求门户应用-图片新闻
 * 
 */
public class PicNews extends MessagesInfo {
	/**
	 * The getter returns this list itself, not a copy.
	 */
	private List<PicNewsInfo> picNewsInfos;

	public List<PicNewsInfo> getPicNewsInfos() {
		return picNewsInfos;
	}

	public void setPicNewsInfos(List<PicNewsInfo> picNewsInfos) {
		this.picNewsInfos = picNewsInfos;
	}

}
