package com.jh.common.bean;

/** 版本检查请求：应用ID、终端类型（1为Android）、当前版本号(versionCode) */
public class UpdateReq {

	private String AppId;

	private String HostType;

	private String CurrentVersion;

	public void setAppId(String AppId) {
		this.AppId = AppId;
	}

	public void setHostType(String HostType) {
		this.HostType = HostType;
	}

	public void setCurrentVersion(String CurrentVersion) {
		this.CurrentVersion = CurrentVersion;
	}
}
