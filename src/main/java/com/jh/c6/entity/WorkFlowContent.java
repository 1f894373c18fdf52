/*
 * Carries a workflow's text content as one string on a MessagesInfo response.
 */
package com.jh.c6.entity;

public class WorkFlowContent extends MessagesInfo {
	/* 工作流的文本内容 */
	private String appContent;

	public String getAppContent() {
		return appContent;
	}

	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}

}
