package com.jh.c6.service;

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

import com.jh.c6.activity.CallListActivity;
import com.jh.c6.activity.MainActivity;
import com.jh.c6.activity.R;
import com.jh.c6.activity.TaskListActivity;
import com.jh.c6.activity.WorkFlowListActivity;
import com.jh.c6.entity.SystemMessage;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactService;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取系统消息的service
 */
public class HeartService extends Service {
	public static int sysnTimeRate = 5 * 60 * 1000;// 同步数据时间频率
	private boolean startFlag = false;// 开始停止同步线程的标志
	private BaseExcutor excutor;
	private BaseTask task;
	private boolean hasSound;// 是否有声音
	private NotificationManager notificationManager;
	private Notification callNotification;
	private Notification wfNotification;
	private Notification taskNotification;
	private PendingIntent callPendingIntent;
	private PendingIntent wfPendingIntent;
	private PendingIntent taskPendingIntent;
	private Intent taskIntent;
	private Intent wfIntent;
	private Intent callIntent;

	/**
	 * Each kind gets its own id, so all three can show at once. They differ from the foreground id
	 * 1 and are cancelled in onDestroy.
	 */
	private final int callId = 2000;
	private final int wkId = 3000;
	private final int taskId = 4000;
	String content = "";
	private  Vibrator vibrator;
	private long[] pattern;

	public static String lastTime;
	public static String callLastTime;
	public static String wfLastTime;
	public static String taskLastTime;
	
	
	
	/**
	 * The background loop never touches notifications directly. It posts codes: 0 call, 1
	 * workflow, 2 task, 3 refresh count only. Any other code, such as 4, matches no branch and
	 * does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// The sound preference is read again for every message, so a changed setting takes
			// effect on the next alert.
			if (Configure.getIsOpenSoundPf(HeartService.this)) {
				hasSound = true;
			} else {
				hasSound = false;
			}
			if (msg.what == 0) {
				callNotification.when = System.currentTimeMillis();
				callNotification.tickerText = getText(R.string.new_callMessage);

				if (hasSound) {
					callNotification.defaults = Notification.DEFAULT_SOUND;
					// -1 is Notification.STREAM_DEFAULT.
					callNotification.audioStreamType=-1;
					 
				} else {
					callNotification.defaults = 10000000;
				}
				// Reusing callId replaces the earlier call notification instead of stacking a new
				// one.
				notificationManager.notify(callId, callNotification);
				HeartService.this.sendBroadcast(new Intent(MainActivity.updateNum));
				startRingOrShake(HeartService.this);
			} else if (msg.what == 1) {
				wfNotification.when = System.currentTimeMillis();
				if (hasSound) {

					wfNotification.defaults = Notification.DEFAULT_SOUND;
					wfNotification.audioStreamType=-1;
				} else {
					wfNotification.defaults = 10000000;
				}
				notificationManager.notify(wkId, wfNotification);
				HeartService.this.sendBroadcast(new Intent(MainActivity.updateNum));
				startRingOrShake(HeartService.this);
			} else if (msg.what == 2) {
				taskNotification.when = System.currentTimeMillis();
				if (hasSound) {

					taskNotification.defaults = Notification.DEFAULT_SOUND;
					taskNotification.audioStreamType=-1;
				} else {
					taskNotification.defaults = 10000000;
				}
				notificationManager.notify(taskId, taskNotification);
				HeartService.this.sendBroadcast(new Intent(MainActivity.updateNum));
				startRingOrShake(HeartService.this);
			}else if(msg.what==3){//其中有一种不用提醒时，要向主界面发送刷新广播，其中一种有红点提醒即可发送
				HeartService.this.sendBroadcast(new Intent(MainActivity.updateNum));
			}
		};

	};

	/**
	 * 退出服务，取消同步数据任务
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out
				.println("------ondestroy---herartservice -------->"
						+ this.getClass().getSimpleName());
		// The flag is cleared before cancel, so the interrupted sleep returns to the loop check
		// and the loop exits.
		startFlag = false;
		excutor.cancel(true);

		if (notificationManager != null) {
			notificationManager.cancel(callId);
			notificationManager.cancel(wkId);
			notificationManager.cancel(taskId);
		}
		stopForeground(true);
	}

	/**
	 * 创建心跳并开始同步任务
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initSoundAndVibtator();
		setUpAsForeground();
		// The frequency is in minutes, e.g. 3 becomes 180000 ms.
		sysnTimeRate = 1 * 60 * 1000 * Configure.getStartWFNFrequencyPf(
				HeartService.this).intValue();

		System.out.println("------onCreate-------------->"
				+ this.getClass().getSimpleName() + "时间比" + sysnTimeRate
				/ (1000 * 60));

		startFlag = true;
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		callNotification = new Notification(R.drawable.add_more_bg,
				"Hello,there!", System.currentTimeMillis());
		callNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		callNotification.icon = R.drawable.xunhu;
		callIntent = new Intent(this, CallListActivity.class);
		callIntent.putExtra("formnote", true);
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// All three PendingIntents use request code 0. They target different activity classes, so
		// they stay distinct, and FLAG_UPDATE_CURRENT refreshes their extras.
		callPendingIntent = PendingIntent.getActivity(this, 0,
				callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		callNotification.setLatestEventInfo(this,
				getText(R.string.new_callMessage), content,
				callPendingIntent);

		wfNotification = new Notification();
		wfNotification.icon = R.drawable.liucheng;
		wfNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		wfIntent = new Intent(this, WorkFlowListActivity.class);
		wfIntent.putExtra("formnote", true);
		wfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		wfPendingIntent = PendingIntent.getActivity(HeartService.this, 0,
				wfIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		wfNotification.setLatestEventInfo(this,
				getText(R.string.new_wkMessage), content, wfPendingIntent);

		taskNotification = new Notification();
		taskNotification.icon = R.drawable.task;
		taskNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		taskIntent = new Intent(this, TaskListActivity.class);
		taskIntent.putExtra("formnote", true);
		taskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		taskPendingIntent = PendingIntent.getActivity(HeartService.this, 0,
				taskIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		taskNotification.setLatestEventInfo(this,
				getText(R.string.new_taskMessage), content,
				taskPendingIntent);

		task = new BaseTask() {
			ContactService contact = new ContactService();

			@Override
			/**
			 * 定时获取系统消息，有未读的消息、公文或任务时发出通知
			 */
			public void doTask() throws POAException {
				while (startFlag) {
					// The text is rebuilt from empty on every pass.
					content = "";
					try {
						try {
							Thread.sleep(sysnTimeRate);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						String sign = null;
						// With no in-memory sign, the stored one is tried. If there is none,
						// stopSelf is called, but this pass still goes on to the request below.
						if (Configure.getSIGN().equals("")) {
							sign = Configure.getSIGNPf(HeartService.this);
							if (sign != null) {
								Configure.setSIGN(sign);
							} else {
								HeartService.this.stopSelf();
								Configure.PrintLn("heart 345353453 ting 停止了");
							}

						}
						SystemMessage count = contact.getSystemMessage(
								Configure.getSIGN(), callLastTime, wfLastTime,
								taskLastTime);
						if (count.getSuccess() == 1) {
							
							// All three cursors move to the same server time, and only on success.
							// A failed reply leaves them as they were, so the next request covers
							// the same span again.
							callLastTime = count
									.getServiceTime();
							wfLastTime = count
									.getServiceTime();
							taskLastTime = count
									.getServiceTime();
							content += getText(R.string.unreadcall) + "("
									+ count.getCallNum() + "),";

							MainActivity.mesCount = count.getCallNumTotal();// 消息总数量
							String sendTime = count.getFirstCallSendTime();
							String firstContent = count.getFirstCallContent();
							// The preview is replaced only when both time and text are present.
							// Otherwise the previous values stay.
							if (!TextUtils.isEmpty(sendTime)
									&& !TextUtils.isEmpty(firstContent)) {
								MainActivity.firstCallContent = firstContent;
								MainActivity.firstCallTime = sendTime;
							}

							// Each category sends either its alert or a code 3 refresh, so one
							// pass posts three messages.
							if (count.getCallNum() > 0) {
								handler.sendEmptyMessage(0);
							}else{
								handler.sendEmptyMessage(3);
							}
							content += getText(R.string.unreadwf) + "("
									+ count.getWfNum() + ")";

							MainActivity.workCount = count.getWfNumTotal();// 公文总数
							if (count.getWfNum() > 0) {

								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(3);
							}
							content += getText(R.string.unreadtask) + "("
									+ count.getTaskNum() + "),";

							MainActivity.taskCount = count.getTaskNumTotal();// 任务总数
							if (count.getTaskNum() > 0) {

								handler.sendEmptyMessage(2);
							}else{
								handler.sendEmptyMessage(3);
							}

						} else {
							handler.sendEmptyMessage(4);
						}

					} catch (POAException e) {
						System.out.println("HeartService :" + e.getMessage());
					}
				}
			}
		};
		// 启动后台任务
		excutor = new BaseExcutor(task);
		// 在API 11 之后构建Task 执行方式需要调用 executeOnExecutor 才能并发执行 否则是 顺序执行
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 绑定服务，不实现
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * onStart
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * 程序转入前台运行
	 */
	void setUpAsForeground() {
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
				0, new Intent("pelmedor"), PendingIntent.FLAG_UPDATE_CURRENT);

		Notification mNotification = new Notification();

		mNotification.tickerText = "pelmedor";
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.setLatestEventInfo(getApplicationContext(), "pelmedor",
				"pelmedor", pi);
		startForeground(1, mNotification);
	}

	// 返回lastTime与给定时间中较晚的一个，解析失败时返回lastTime
	public String getMaxTime(String serviceTime) {
		String laterTime = null;
		if (serviceTime == null) {
			laterTime = lastTime;
		} else {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			try {
				Date currenttime = df.parse(lastTime);
				// A slash-separated date is rewritten with dashes so it fits the pattern above.
				if(serviceTime.contains("/")){   //有的平台是/
					serviceTime = serviceTime.replaceAll("/", "-");
					System.out.println("time: "+serviceTime);
				}
				Date othertimer = df.parse(serviceTime);
				if (currenttime.getTime() > othertimer.getTime()) {
					laterTime = lastTime;
				} else if (currenttime.getTime() < othertimer.getTime()) {
					laterTime =  serviceTime;
				}else{
					laterTime =  lastTime;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				laterTime = lastTime;
			}
		}

		return laterTime;
	}

	
	public void startRingOrShake(Context context) {
		// hasSound holds the value set by the last handler message.
		if (hasSound) {
			opeanSound();
		}
		if (Configure.getIsOpenShakePf(context)) {
			opeanVibrator();
		}
	}
	
	private void initSoundAndVibtator() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Pattern: wait 100 ms, vibrate 400, wait 100, vibrate 400. Repeat index -1 plays it once.
		pattern = new long[] { 100, 400, 100, 400 };
	}

	private void opeanVibrator() {
		vibrator.vibrate(pattern, -1);
	}

	private void opeanSound() {
	}
	
}
