package com.jh.c6.sitemanage.entity;

/**
 * 更新位置请求 for UpdateJingWeiNew (sent as JSON): {longitude, latitude}, the object the position
 * is added to (task, customer ...) and the user.
 */
public class UpdateSiteReq {
	private double[] location;
	private String referenceId; // 要添加的对象Id
	private String userId;

	public double[] getLocation() {
		return location;
	}

	public void setLocation(double[] location) {
		this.location = location;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
