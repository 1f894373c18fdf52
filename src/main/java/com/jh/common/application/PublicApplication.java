package com.jh.common.application;

import android.app.Activity;
import android.app.Application;

import com.jh.common.app.application.AppSystem;
import com.jh.common.update.UpdateReceiver;

/**
 * 公共Application：初始化框架的全局上下文，注册升级通知的接收者，并记录当前显示的Activity
 */
public class PublicApplication extends Application {

	/** 当前显示的Activity **/
	protected Activity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		AppSystem.getInstance().setContext(this);
		UpdateReceiver.newInstance().registerReceiver(this);
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
}
