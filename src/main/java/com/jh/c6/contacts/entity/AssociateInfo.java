package com.jh.c6.contacts.entity;

/**
 * 联想词: one contact the SMS and select screens match typed text against.
 * userType is the contact kind as text: 0 company, 1 public, 2 own (5 for a typed number).
 */
public class AssociateInfo {
	private String userId;
	private String userName;
	private String userCall;
	private String userTel;
	private String userType;
	private String deptId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserCall() {
		return userCall;
	}

	public void setUserCall(String userCall) {
		this.userCall = userCall;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

}
