package com.jh.common.messagecenter.protocal;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时（每3秒）在后台执行SocketApi的取消息任务
 */
public class GetMsgTask {

	private static final long PERIOD = 3 * 1000;

	private Context context;

	private Timer timer;

	GetMsgTask(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized void startGet() {
		if (timer == null) {
			timer = new Timer("GetMsgTask", true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					SocketApi.getInstance(context).getMsgTask.doTask();
				}
			}, 0, PERIOD);
		}
	}

	public synchronized void stopGet() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
