package com.jh.common.messagecenter;

import java.io.Serializable;

/**
 * 消息中心推送的升级消息：应用的包名、名称、新版本号(versionCode)和下载地址
 */
public class UpdateMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String packageCode;

	private String packageName;

	private String versionCode;

	private String url;

	public String getPackageCode() {
		return packageCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getUrl() {
		return url;
	}
}
