package com.jh.common.bean;

import java.io.Serializable;

/** 版本检查应答：有新版本时带新版本号、下载地址和说明 */
public class UpdateReponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean IsSuccess;

	private String NewVersion;

	private String DownLoadUrl;

	private String Description;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public String getNewVersion() {
		return NewVersion;
	}

	public String getDownLoadUrl() {
		return DownLoadUrl;
	}

	public String getDescription() {
		return Description;
	}
}
