package com.jh.c6.common.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.SystemMessage;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.contacts.webservices.ContactService;
import com.jh.c6.netcall.activity.CallListActivity;
import com.jh.c6.task.activity.TaskListActivity;
import com.jh.c6.workflow.activity.WorkFlowListActivity;
import com.jh.c6.workflow.activity.WorkToDOMesActivity;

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
	
	/**
	 * The background loop posts codes: 0 call, 1 workflow, 2 task, 5 to-do message, 3 refresh
	 * the counts only; 4 (a refused reply) does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hasSound = Configure.getIsOpenSoundPf(HeartService.this);
			Notification notification = null;
			int id = 0;
			if (msg.what == 0) {
				notification = callNotification;
				id = callId;
				notification.tickerText = getText(R.string.new_callMessage);
			} else if (msg.what == 1) {
				notification = wfNotification;
				id = wkId;
			} else if (msg.what == 2) {
				notification = taskNotification;
				id = taskId;
			} else if (msg.what == 5) {
				notification = mesNotification;
				id = mesId;
			} else if (msg.what == 3) {
				HeartService.this.sendBroadcast(new Intent(MainActivity.updateNum));
			}
			if (notification != null) {
				notification.when = System.currentTimeMillis();
				if (hasSound) {
					notification.defaults = Notification.DEFAULT_SOUND;
					notification.audioStreamType = Notification.STREAM_DEFAULT;
				} else {
					notification.defaults = 10000000;
				}
				notificationManager.notify(id, notification);
				HeartService.this.sendBroadcast(new Intent(MainActivity.updateNum));
				startRingOrShake(HeartService.this);
			}
		};
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Asks the server for the unread counts every sysnTimeRate ms (the rate saved in the settings,
	 * in minutes, read at each start) until the service is destroyed.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate() {
		super.onCreate();
		initSoundAndVibtator();
		setUpAsForeground();
		sysnTimeRate = 1 * 60 * 1000 * Configure.getStartWFNFrequencyPf(HeartService.this).intValue();
		startFlag = true;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		callIntent = new Intent();
		callIntent.setClass(this, CallListActivity.class);
		callNotification = notification(R.drawable.ic_launcher, callIntent, R.string.new_callMessage);
		wfIntent = new Intent();
		wfIntent.setClass(this, WorkFlowListActivity.class);
		wfNotification = notification(R.drawable.ic_launcher, wfIntent, R.string.new_wkMessage);
		taskIntent = new Intent();
		taskIntent.setClass(this, TaskListActivity.class);
		taskNotification = notification(R.drawable.ic_launcher, taskIntent, R.string.new_taskMessage);
		mesIntent = new Intent();
		mesIntent.setClass(this, WorkToDOMesActivity.class);
		mesNotification = notification(R.drawable.ic_launcher, mesIntent, R.string.new_ToDoMessage);
		callPendingIntent = callNotification.contentIntent;
		wfPendingIntent = wfNotification.contentIntent;
		taskPendingIntent = taskNotification.contentIntent;
		mesPendingIntent = mesNotification.contentIntent;

		task = new BaseTask() {
			ContactService contact = new ContactService();

			@Override
			public void doTask() throws POAException {
				while (startFlag) {
					content = "";
					try {
						try {
							Thread.sleep(sysnTimeRate);
						} catch (InterruptedException e) {
							continue;
						}
						if (Configure.getSIGN().equals("")) {
							String sign = Configure.getSIGNPf(HeartService.this);
							if (sign != null) {
								Configure.setSIGN(sign);
							} else {
								HeartService.this.stopSelf();
							}
						}
						SystemMessage count = contact.getSystemMessage(Configure.getSIGN(),
								callLastTime, wfLastTime, taskLastTime, mesLastTime);
						if (count.getSuccess() == 1) {
							callLastTime = count.getServiceTime();
							wfLastTime = count.getServiceTime();
							taskLastTime = count.getServiceTime();
							mesLastTime = count.getServiceTime();

							content += getText(R.string.unreadcall) + "(" + count.getCallNum() + "),";
							MainActivity.mesCount = count.getCallNumTotal();
							String sendTime = count.getFirstCallSendTime();
							String firstContent = count.getFirstCallContent();
							if (!TextUtils.isEmpty(sendTime) && !TextUtils.isEmpty(firstContent)) {
								MainActivity.firstCallContent = firstContent;
								MainActivity.firstCallTime = sendTime;
							}
							handler.sendEmptyMessage(count.getCallNum() > 0 ? 0 : 3);

							content += getText(R.string.unreadwf) + "(" + count.getWfNum() + "),";
							MainActivity.workCount = count.getWfNumTotal();
							handler.sendEmptyMessage(count.getWfNum() > 0 ? 1 : 3);

							content += getText(R.string.unreadtask) + "(" + count.getTaskNum() + "),";
							MainActivity.taskCount = count.getTaskNumTotal();
							handler.sendEmptyMessage(count.getTaskNum() > 0 ? 2 : 3);

							content += getText(R.string.unreadmes) + "(" + count.getMessageNum() + ")";
							MainActivity.mesageCount = count.getMessageNumTotal();
							handler.sendEmptyMessage(count.getMessageNum() > 0 ? 5 : 3);
						} else {
							handler.sendEmptyMessage(4);
						}
					} catch (POAException e) {
						System.out.println("HeartService :" + e.getMessage());
					}
				}
			}
		};
		excutor = new BaseExcutor(task);
		excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * A notification that opens intent (as a new task) with the title titleId.
	 */
	private Notification notification(int icon, Intent intent, int titleId) {
		Notification n = new Notification(icon, getText(titleId), System.currentTimeMillis());
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		intent.putExtra("formnote", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(this, titleId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		n.setLatestEventInfo(this, getText(titleId), content, pi);
		return n;
	}

	public void startRingOrShake(Context context) {
		if (hasSound) {
			opeanSound();
		}
		if (Configure.getIsOpenShakePf(context)) {
			opeanVibrator();
		}
	}

	private void initSoundAndVibtator() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		pattern = new long[] { 100, 400, 100, 400 };
	}

	private void opeanVibrator() {
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * The notification's DEFAULT_SOUND plays the sound.
	 */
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
		startFlag = false;
		if (excutor != null) {
			excutor.cancel(true);
		}
		if (notificationManager != null) {
			notificationManager.cancel(callId);
			notificationManager.cancel(wkId);
			notificationManager.cancel(taskId);
			notificationManager.cancel(mesId);
		}
		stopForeground(true);
	}
	
	/**
	 * Runs the service in the foreground so that the heartbeat is not stopped in the background.
	 */
	void setUpAsForeground() {
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.setLatestEventInfo(getApplicationContext(), getText(R.string.app_name),
				"", pi);
		startForeground(1, mNotification);
	}
}
