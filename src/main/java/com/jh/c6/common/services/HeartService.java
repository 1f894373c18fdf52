package com.jh.c6.common.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HeartService extends Service {
	/**
	 * 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
	 */
	public static int sysnTimeRate = 5 * 60 * 1000;

	public static String lastTime;
	public static String mesLastTime;
	public static String callLastTime;
	public static String wfLastTime;
	public static String taskLastTime;
	
	
	private BaseExcutor excutor;
	private BaseTask task;
	
	private final int callId = 2000;
	private final int wkId = 3000;
	private final int taskId = 4000;
	private final int mesId = 5000;

	
	private Notification callNotification;
	private NotificationManager notificationManager;
	private PendingIntent callPendingIntent;
	private Intent callIntent;
	
	private Notification wfNotification;
	private PendingIntent wfPendingIntent;
	private Intent wfIntent;
	
	private Notification taskNotification;
	private PendingIntent taskPendingIntent;
	private Intent taskIntent;
	
	private Notification mesNotification;
	private PendingIntent mesPendingIntent;
	private Intent mesIntent;
	
	// 震动
	private Vibrator vibrator;
	private long[] pattern;
	
	private boolean hasSound;
	private boolean startFlag = false;

	String content = "";
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate() {
		super.onCreate();
	}

	public void startRingOrShake(Context context) {
	}

	private void initSoundAndVibtator() {
	}

	private void opeanVibrator() {
	}

	private void opeanSound() {
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
	
		super.onStart(intent, startId);
	}

	/**
	 * Returns the later of lastTime and data. Equal times, null data, or any parse failure
	 * (including a null lastTime) yield lastTime.
	 */
	public String getMaxTime(String data) {
		if (data == null) {
			return lastTime;
		}
		// "hh" is the 12-hour field. Both strings must match "yyyy-MM-dd hh:mm:ss".
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		try {
			Date currenttime;
			currenttime = df.parse(lastTime);

			if (data.contains("/")) {
				// Turns "yyyy/MM/dd ..." into "yyyy-MM-dd ..." so that the same format parses it.
				data = data.replaceAll("/", "-");
				System.out.println("time: " + data);
			}

			Date othertimer = df.parse(data);
			if (currenttime.getTime() > othertimer.getTime()) {
				return lastTime;
			} else if (currenttime.getTime() < othertimer.getTime()) {
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastTime;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	void setUpAsForeground() {
	}
}
