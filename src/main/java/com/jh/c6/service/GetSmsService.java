/*
 * Runs a foreground service that polls the server for reply SMS messages on a background task.
 * onCreate moves the service to the foreground, reads the sync interval in minutes from Configure
 * and turns it into milliseconds, then starts a loop. Each pass of the loop sleeps for that
 * interval, fetches replies newer than the stored last time, and saves both the replies and the
 * new time through SmsListActivity. onDestroy clears startFlag and cancels the executor, which
 * ends the loop.
 */
package com.jh.c6.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.jh.c6.activity.SmsListActivity;
import com.jh.c6.entity.AnswerSmsInfos;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactService;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

/**
 * 获取短消息的service
 */
public class GetSmsService extends Service
{
	public static int sysnTimeRate = 5 * 60 * 1000;// 同步数据时间频率
	/**
	 * Volatile so the background loop sees the false written by onDestroy on the main thread.
	 */
	private volatile boolean startFlag = false;// 开始停止同步线程的标志
	private BaseExcutor excutor;
	private BaseTask task;
	SmsListActivity smsListActivity = new SmsListActivity();
	private String lastTimeOfGetSms;
	
	/**
	 * 退出服务，取消同步数据任务
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		startFlag = false;
		excutor.cancel(true);
		stopForeground(true);
		System.out.println("------GetSmsService onDestroy-----");
	}
	
	/**
	 * 创建服务并开始同步短信任务
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		setUpAsForeground();
		int time=Configure.getSysnTimePf(GetSmsService.this);
		// A configured value of 5 gives 5*60*1000 = 300000 ms; the field is static, so it is
		// shared by every instance.
		sysnTimeRate=time*60*1000;
		startFlag = true;
		task = new BaseTask()
		{
			ContactService contact = new ContactService();
			
			
			@Override
			/** 
			 * 1.同步sharedPreferences中短信SmsLastTime
			 * 2.如果获取短信成功，保存短信SmsLastTime
			 */
			public void doTask() throws POAException
			{
				while (startFlag)
				{
					try
					{
						try
						{
							// The sleep comes first, so the first fetch happens one full interval
							// after start; an interrupt, which cancel(true) can cause, skips the
							// fetch and rechecks startFlag.
							Thread.sleep(sysnTimeRate);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
							continue;
						}
						
						lastTimeOfGetSms = smsListActivity.getSmsLastTime();
						AnswerSmsInfos answerSmsInfos = contact.getAnswerSms(Configure.getSIGN(),
							lastTimeOfGetSms, 200, false);						
						// The last time is saved only when success is 1, so a failed fetch is
						// retried from the same time on the next pass.
						if (answerSmsInfos.getSuccess() == 1)
						{							
							smsListActivity.saveAnswerInfo(answerSmsInfos.getAnswerSmsInfos(),GetSmsService.this);
							smsListActivity.saveSmsLastTime(answerSmsInfos.getTime());
						}
					}
					catch (POAException e)
					{
						// The error is logged and the loop goes on to the next interval instead of
						// ending the task.
						System.out.println("GetSmsService :" + e.getMessage());
					}
				}
			}
		};
		// 启动后台任务
		excutor = new BaseExcutor(task);
		// 在API 11 之后构建Task 执行方式需要调用 executeOnExecutor 才能并发执行 否则是 顺序执行
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			excutor.execute();
		}
	}
	
	/**
	 * 绑定短信服务，不实现
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	/**
	 * onStart
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}
	
	/**
	 * 程序转入前台运行
	 */
	void setUpAsForeground()
	{
		PendingIntent pi =
			PendingIntent.getActivity(getApplicationContext(), 0, new Intent("pelmedor"),
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification mNotification = new Notification();
		
		mNotification.tickerText = "pelmedor";
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.setLatestEventInfo(getApplicationContext(), "pelmedor", "pelmedor", pi);
		// The notification uses ID 1, and FLAG_ONGOING_EVENT keeps it shown while the service
		// stays in the foreground.
		startForeground(1, mNotification);
	}
	
}
