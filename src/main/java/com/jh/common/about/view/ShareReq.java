package com.jh.common.about.view;

/** 分享内容请求 */
public class ShareReq {

	private String AppId;

	public void setAppId(String AppId) {
		this.AppId = AppId;
	}
}
