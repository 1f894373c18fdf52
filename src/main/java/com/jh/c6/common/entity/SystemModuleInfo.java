package com.jh.c6.common.entity;

import java.io.Serializable;

/**
 * 服务器下发的附加系统模块(首页动态添加的模块): 名称、网页地址、图标地址
 */
public class SystemModuleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String moduleName;
	private String httpUrl;
	private String iconUrl;

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
