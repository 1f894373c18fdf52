/*
 * Foreground service that polls the server for SMS replies at a fixed interval for as long as it
 * lives. onCreate reads the interval in minutes from preferences and starts a loop that sleeps and
 * then asks ContactService for up to 200 replies newer than the last saved time. On success the
 * loop saves the replies and the new time through SmsListActivity's helpers. onDestroy stops the
 * loop through startFlag and cancels the executor.
 */
package com.jh.c6.contacts.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.contacts.activity.SmsListActivity;
import com.jh.c6.contacts.entity.AnswerSmsInfos;
import com.jh.c6.contacts.webservices.ContactService;

public class GetSmsService extends Service {

	private String lastTimeOfGetSms;
	private BaseExcutor excutor;
	private BaseTask task;
	/**
	 * volatile so the loop thread sees the false written by onDestroy on the main thread.
	 */
	private volatile boolean startFlag = false;
	public static int sysnTimeRate = 1000 * 60 * 5;
	SmsListActivity smsListActivity = new SmsListActivity();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setUpAsForeground();
		int time = Configure.getSysnTimePf(this);
		// Minutes become milliseconds, so 5 gives 300000. The setting is read only here, so a
		// change applies once the service is created again. A value of 0 leaves no pause between
		// requests.
		sysnTimeRate = 1000 * 60 * time;
		startFlag = true;
		task = new BaseTask() {
			ContactService contact = new ContactService();

			@Override
			public void doTask() throws POAException {
				while (startFlag) {
					try {
						try {
							Thread.sleep(sysnTimeRate);
						} catch (InterruptedException e) {
							e.printStackTrace();
							// An interrupted sleep returns to the loop test instead of fetching,
							// so a cleared startFlag ends the loop there.
							continue;
						}
						lastTimeOfGetSms = smsListActivity.getSmsLastTime();
						AnswerSmsInfos answerSmsInfos = contact.getAnswerSms(Configure.getSIGN(), lastTimeOfGetSms, 200, false);
						if (answerSmsInfos.getSuccess() == 1) {
							smsListActivity.saveAnswerInfo(answerSmsInfos.getAnswerSmsInfos(), GetSmsService.this);
							smsListActivity.saveSmsLastTime(answerSmsInfos.getTime());
						}

					} catch (POAException e) {
						System.out.println("GetSmsService :" + e.getMessage());
					}
				}
			}
		};
		excutor = new BaseExcutor(task);
		// On HONEYCOMB and later the loop runs on AsyncTask's thread pool executor; older
		// platforms fall back to execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is cleared before cancel, so a sleep interrupted by cancel(true) ends the loop
		// without another pass.
		startFlag = false;
		excutor.cancel(true);
		stopForeground(true);
		System.out.println("------GetSmsService onDestroy-----");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@SuppressWarnings("deprecation")
	void setUpAsForeground() {
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, new Intent("acmeapp"),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification mNotification = new Notification();
		// set the text that is displayed in the status bar when the
		// notification first appears
		mNotification.tickerText = "acmeapp";
		// Set the flag Notification will appear in the "Ongoing" section
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		// Set the info for the views the user will see when the pulldown is
		// shown
		mNotification.setLatestEventInfo(getApplicationContext(), "acmeapp", "acmeapp", pi);
		// Notification id 1 is removed again by stopForeground(true) in onDestroy.
		startForeground(1, mNotification);
	}

}
