package com.jh.common.messagecenter.util;

import android.app.ActivityManager;
import android.content.Context;

import com.jh.common.messagecenter.RegeditMessageInfo;

import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心工具：已注册应用列表的保存与读取，服务、Activity运行状态
 */
public class CommonUtils {

	/** 保存已注册应用列表的文件 **/
	private static final String APPS_FILE = "messagecenter_apps";

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 包名为packageName的应用是否有Activity在运行
	 */
	public static boolean isActivityRunning(String packageName, Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.topActivity != null
						&& task.topActivity.getPackageName().equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 保存已注册应用列表
	 */
	public static synchronized void fileSave(ArrayList<RegeditMessageInfo> apps,
			Context context) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(
					APPS_FILE, Context.MODE_PRIVATE));
			try {
				out.writeObject(new ArrayList<RegeditMessageInfo>(apps));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取已注册应用列表，没有保存过时返回null
	 */
	@SuppressWarnings("unchecked")
	public static synchronized ArrayList<RegeditMessageInfo> readMsg(Context context) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(APPS_FILE));
			try {
				return (ArrayList<RegeditMessageInfo>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
