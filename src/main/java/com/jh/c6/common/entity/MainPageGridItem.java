package com.jh.c6.common.entity;

import java.io.Serializable;

/**
 * 首页九宫格中的一项(模块)
 */
public class MainPageGridItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 模块名称 */
	private String itemName;
	/** 图标地址(动态添加的模块) */
	private String itemImageUrl;
	/** 网页地址(动态添加的系统模块) */
	private String httpUrl;
	/** 应用包名、启动类名、下载地址(动态添加的应用模块) */
	private String packageName;
	private String className;
	private String downloadUrl;
	/** 是否动态添加 */
	private boolean dynamicAdd;
	/** 是否系统模块 */
	private boolean system;
	/** 是否显示在首页: 1显示 0不显示 */
	private int isChecked;
	/** 未读数 */
	private long number;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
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

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isDynamicAdd() {
		return dynamicAdd;
	}

	public void setDynamicAdd(boolean dynamicAdd) {
		this.dynamicAdd = dynamicAdd;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}
}
