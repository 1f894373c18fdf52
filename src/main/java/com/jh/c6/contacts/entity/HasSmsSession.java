package com.jh.c6.contacts.entity;

import com.jh.c6.common.entity.MessagesInfo;

/**
 * Reply of getSessionID: the SMS session of a phone number, empty when there is none.
 */
public class HasSmsSession extends MessagesInfo {
	private String sessionID;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
