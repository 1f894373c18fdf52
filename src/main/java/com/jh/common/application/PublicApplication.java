package com.jh.common.application;

import android.app.Activity;
import android.app.Application;

import com.jh.common.app.application.AppSystem;

/**
 * 公共Application：初始化框架的全局上下文，并记录当前显示的Activity
 */
public class PublicApplication extends Application {

	/** 当前显示的Activity **/
	protected Activity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		AppSystem.getInstance().setContext(this);
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
}
