package com.jh.common.application;

/**
 * 当前Activity改变时的回调，参数为Activity的类名
 */
public interface PublicActivityChangedCallBack {

	void show(String currentActivityName);
}
