package com.jh.common.application;

/**
 * 保存当前Activity改变时的回调
 */
public class PublicActivityChangeManager {

	private static PublicActivityChangeManager instance = new PublicActivityChangeManager();

	private PublicActivityChangedCallBack callBack;

	private PublicActivityChangeManager() {
	}

	public static PublicActivityChangeManager getInstance() {
		return instance;
	}

	public void setCurrentActivity(PublicActivityChangedCallBack callBack) {
		this.callBack = callBack;
	}
}
