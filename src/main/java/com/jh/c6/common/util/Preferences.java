/*
 * Keeps two lazily created, statically cached SharedPreferences files, one for user data and one
 * for system parameters. close() drops both references, so the next getter call loads them again.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class Preferences {
	private static SharedPreferences uPreference = null;//用户信息配置文件
	private static SharedPreferences sPreference = null;//系统参数配置文件
	private Preferences(){
		
	}
	public static SharedPreferences getUserInstance(Context context){
		if(uPreference == null){
			// The application context is used so that the cached instance holds no reference to
			// the calling activity.
			uPreference = new ContextWrapper(context.getApplicationContext()).getSharedPreferences("PelmedorUserInfos",Context.MODE_PRIVATE);
		}
		return uPreference;
	}
	public static SharedPreferences getSystemInstance(Context context){
			if(sPreference == null){
				sPreference = new ContextWrapper(context.getApplicationContext()).getSharedPreferences("PelmedorSystemInfos",Context.MODE_PRIVATE);
			}
			return sPreference;
	}
	
	public static void close(){
		if(uPreference != null){
			uPreference = null;
		}
		if(sPreference != null){
			sPreference = null;
		}
	}
}
