package com.jh.c6.contacts.entity;

import com.jh.c6.common.entity.MessagesInfo;

/**
 * Reply of getSessionInfo.
 */
public class SmssessionInfo extends MessagesInfo {
	private String sessionID;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
