/*
 * Holds original and thumbnail picture addresses on top of MessagesInfo; both start null and
 * neither is derived from the other.
 */
package com.jh.c6.portal.entity;

import com.jh.c6.common.entity.MessagesInfo;

public class PortraitPath extends MessagesInfo{
	
	//用户原头像地址
	private String originalurl;
	//用户头像缩略图地址
	private String thumburl;
	
	public String getThumburl() {
		return thumburl;
	}
	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}
	public String getOriginalurl() {
		return originalurl;
	}
	public void setOriginalurl(String originalurl) {
		this.originalurl = originalurl;
	}
}
