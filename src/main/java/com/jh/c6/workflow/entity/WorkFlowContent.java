/*
 * Adds one workflow content string, with its getter and setter, to the fields MessagesInfo already
 * carries.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

public class WorkFlowContent extends MessagesInfo {

	private String appContent;

	public String getAppContent() {
		return appContent;
	}

	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}
}
