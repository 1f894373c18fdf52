package com.jh.advertisement.bean;

/**
 * Parameters for an advertisement request. Every field stays null unless set.
 */
public class AdvertisementDTO {
	private String UserId;
	private String AppId;
	private String STypeID;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getSTypeID() {
		return STypeID;
	}

	public void setSTypeID(String sTypeID) {
		STypeID = sTypeID;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

}
