package com.jh.c6.appfactory.entity;

import java.io.Serializable;

/**
 * 应用工厂中的一个应用: name, icon, download address, and the package/class started on a click.
 */
public class ApplicationModuleInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String moduleName;
	private String iconUrl;
	private String downloadUrl;
	private String packageName;
	private String className;

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
