package com.jh.c6.login.entity;

import java.io.Serializable;

/**
 * 登录返回的账户信息
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户ID */
	private String userId;
	/** 用户名 */
	private String userName;
	/** 部门ID */
	private String deptId;
	/** 本人手机号(二次验证发送验证码用) */
	private String ownMobileNumber;
	/** "FirstLogin" 首次登录, "PassNew" 密码过期, 需修改密码 */
	private String firstOrNewPass;
	/** 密码最小长度 */
	private String minLenPass;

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

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getOwnMobileNumber() {
		return ownMobileNumber;
	}

	public void setOwnMobileNumber(String ownMobileNumber) {
		this.ownMobileNumber = ownMobileNumber;
	}

	public String getFirstOrNewPass() {
		return firstOrNewPass;
	}

	public void setFirstOrNewPass(String firstOrNewPass) {
		this.firstOrNewPass = firstOrNewPass;
	}

	public String getMinLenPass() {
		return minLenPass;
	}

	public void setMinLenPass(String minLenPass) {
		this.minLenPass = minLenPass;
	}
}
