/*
 * Runs as a background Android service that keeps the list of registered apps in the static
 * appLists, persists it through CommonUtils.fileSave, and passes packets from the native
 * jni_socket_api layer on to those apps. Start intents carry flags for logout, packet receipts,
 * registration and user changes, and each one is decoded on a BaseExcutor task in
 * processMessageHandler. A 3-second repeating alarm broadcasts "receiver.action.msg", and
 * mMsgReceiver answers it by running the getMsg task, unless a run is still going. That task sends
 * heartbeats and drains packets through getMsg(), which sorts them by xns, cmd and msgtype. The
 * first addUser initializes the socket, and later registrations go through AddApp and RemoveApp.
 */
package com.jh.common.messagecenter;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedbackMessageDTO;
import com.jh.common.bean.MsgNote;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTask;
import com.jh.common.login.bean.UserMessageDto;
import com.jh.common.messagecenter.notification.MessageNotification;
import com.jh.common.messagecenter.util.CommonUtils;
import com.jh.common.test.R;
import com.jh.common.update.UpdateNotify;
import com.jh.exception.JHException;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenter extends Service {
	/**
	 * Repeat period of the CONFIRM_ACTION alarm, in milliseconds: 3 * 60 * 1000 = 180000, which is
	 * three minutes.
	 */
	public static final int CONFIRM_INTERVAL = 3 * 60 * 1000;

	public static final String APPID = "MessageCenter_APPID";
	public static final String USERID = "MessageCenter_USERID";
	public static final String APPINFO = "APPINFO";
	public static final String LAUNCHSERVICE = "com.jh.launchMessageService";
	public static final String ACTION = "com.jh.common.messagecenter.ACTION_MESSAGECENTER";
	public static final String URL = "URL";
	/**
	 * Boolean extra that marks a start intent as a packet receipt. The packet id travels alongside
	 * it under PACKET_ID.
	 */
	public static final String RECEIVEBACKPACKET = "com.jh.receiveconfirm";
	/**
	 * Broadcast action for the confirm alarm. startConfirmTimer and stopConfirmTimer build the
	 * same intent, so the cancel call matches the alarm that was set.
	 */
	public static final String CONFIRM_ACTION = "com.jh.action.service.confirm";
	/**
	 * Extra key under which processMessageHandler looks for an UpdateMessage. getMsg also uses it
	 * as a log tag.
	 */
	public static final String Message = "Message";
	public static final String RECEIVERMESSAGE = "com.jh.receiveMessage";
	public static final String UNREGISTERAPP = "com.jh.unregisterApp";

	/**
	 * Read once from AddressConfig when the service instance is built. initSocket passes it to
	 * InitSocketEnv together with messageCenterPort.
	 */
	private final String messageCenterIp = AddressConfig.getInstance()
			.getMessageAddress();
	private final int messageCenterPort = 4888;

	/**
	 * Static, so it is shared by every instance of the service. getMsg calls it only for
	 * "User_Feedback" user messages, and only when it is non-null.
	 */
	private static IFeedbackCallback feedbackCallback;

	/**
	 * Static callback that gets the comId of each advertisement message. getMsg skips the call
	 * while it is null.
	 */
	private static IAdvertisementArrive advertise;

	public RegeditMessageInfo mRegeditMessageInfo;

	/**
	 * Counts the periodic heartbeats sent after the first one. It appears only in the heartbeat
	 * log line.
	 */
	protected int count;
	
	public static void setFeedbackCallback(IFeedbackCallback feedbackCallback) {
		MessageCenter.feedbackCallback = feedbackCallback;
	}

	public static void setAdvertisementArrive(IAdvertisementArrive advertise) {
		MessageCenter.advertise = advertise;
	}

	/**
	 * Registered apps shared across the process. Through addUser, an appId that matches an
	 * existing entry (ignoring case) updates that entry's user instead of appending, so each appId
	 * is listed once. addUser and removeUser change it while holding the service monitor.
	 */
	public static ArrayList<RegeditMessageInfo> appLists = new ArrayList<RegeditMessageInfo>();
	public ArrayList<RegeditMessageInfo> tempRegeditMessageList;
	private Context baseContext;

	/**
	 * Set to true after a typed register or unregister intent, and to false in onDestroy. The
	 * static method with the same name does not read it.
	 */
	private static Boolean isMessageCenterRunning = false;

	/**
	 * Answers by asking CommonUtils whether a service with this class's name is running, not by
	 * reading the flag field.
	 */
	public static Boolean isMessageCenterRunning(Context context) {
		return CommonUtils.isServiceRunning(context,
				MessageCenter.class.getName());
	}

	/**
	 * Request-code counter for update notifications. Each appid new to updateCaches takes the
	 * current value and increments it: the first app gets 10001 and the second gets 10002.
	 */
	private int UPDATE_REQCODE = 10001;

	/**
	 * Keyed by appid. Holds the highest version code already announced and that app's request
	 * code, so a repeat update message for the same or a lower version does not notify again.
	 */
	private HashMap<String, UpdateCache> updateCaches = new HashMap<String, UpdateCache>();

	/**
	 * Stays false until the first addUser runs initSocket. It decides whether addUser opens the
	 * socket environment or calls AddApp.
	 */
	private Boolean isSocketInited = false;

	/**
	 * @param context
	 *            上下文
	 * 
	 *            用户切换时调用
	 * */
	public static void changeUser(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MessageCenter.class);
		// The handler ignores this info unless both the current app id and the logged-in user id
		// are non-blank after trimming.
		RegeditMessageInfo mRegeditMessageInfo = new RegeditMessageInfo();
		mRegeditMessageInfo.setAppId(AppSystem.getInstance().getAppId());
		mRegeditMessageInfo.setUserId(ILoginService.getIntance()
				.getLoginUserId());
		mRegeditMessageInfo.setPacketName(context.getPackageName());
		intent.putExtra("msg_obj", mRegeditMessageInfo);
		// This flag makes processMessageHandler call addUser without checking MSG_TYPE. If the
		// appId is already registered, addUser swaps the stored user for the new one.
		intent.putExtra(EXT_CHANGE_USER_ID, true);
		context.startService(intent);
	}

	/**
	 * @param context
	 *            上下文
	 * 
	 *            退出登陆时调用
	 * */
	public static void loginOutUser(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MessageCenter.class);
		RegeditMessageInfo mRegeditMessageInfo = new RegeditMessageInfo();
		mRegeditMessageInfo.setAppId(AppSystem.getInstance().getAppId());
		mRegeditMessageInfo.setUserId(ILoginService.getIntance()
				.getLoginUserId());
		mRegeditMessageInfo.setPacketName(context.getPackageName());
		intent.putExtra("msg_obj", mRegeditMessageInfo);
		// The logout flag is checked before every other flag, so this intent goes straight to
		// removeUser. The user id it carries is not compared.
		intent.putExtra(LOGOUT_USER_ID, true);
		context.startService(intent);
	}

	/**
	 * @param context
	 *            上下文 发送消息包回执
	 * */
	public static void sendReceivePacket(Context context, long packetId) {
		Intent service = new Intent();
		service.setClass(context, MessageCenter.class);
		service.putExtra(RECEIVEBACKPACKET, true);
		// The handler skips id 0. For a non-zero id it calls SendAckPacket and then DestroyPacket,
		// which is how a business packet that getMsg left open gets closed.
		service.putExtra(PACKET_ID, packetId);
		context.startService(service);
	}

	/**
	 * The service works only through startService intents, so binding gets no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Rebuilds appLists from the registrations saved by CommonUtils.readMsg. It keeps only entries
	 * whose package name matches the name of a running process, ignoring case. Each kept entry
	 * goes through addUser, so the socket is set up again. If readMsg returns null, the list stays
	 * empty.
	 */
	private void checkRunningApps() {
		final HashSet<String> appIds = new HashSet<String>();
		// Clearing first means the rebuilt list holds only entries re-added below. The appIds set
		// keeps a second matching process or entry from adding the same appId twice.
		appLists.clear();
		final ArrayList<RegeditMessageInfo> regeditApps = CommonUtils.readMsg(getApplicationContext());
		ActivityManager activityManager = (ActivityManager) MessageCenter.this
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager
				.getRunningAppProcesses();
		if (regeditApps != null) {
			for (ActivityManager.RunningAppProcessInfo process : processList) {
				for (RegeditMessageInfo regeditApp : regeditApps) {
					if (process.processName
							.equalsIgnoreCase(regeditApp.getPacketName())
							&& !appIds.contains(regeditApp.getAppId())) {
						if (process.processName
								.equalsIgnoreCase(MessageCenter.this
										.getPackageName())) {
							// This service's own process counts only once ContextDTO.contextInit()
							// returns true. Other running packages count without that check.
							if(ContextDTO.contextInit()){
								appIds.add(regeditApp.getAppId());
								addUser(regeditApp);
							}
						} else {
							appIds.add(regeditApp.getAppId());
							addUser(regeditApp);
						}
					}
				}
			}
		}
	}

    @Override
    public void onCreate() {
        super.onCreate();

        BaseToast.getInstance(MessageCenter.this, "");
        // Falls back to the application context only when AppSystem has none yet. Callers that set
        // one earlier keep theirs.
        if (AppSystem.getInstance().getContext() == null) {
            AppSystem.getInstance().setContext(getApplicationContext());
        }

        baseContext = MessageCenter.this;

        // A trigger time of 0 lies in the past, so the alarm fires at once and then every 3
        // seconds. The receiver registered on the next line handles those broadcasts.
        setAlarmMsgTime(baseContext, 0);
        registerMessageReceivers();
        startConfirmTimer();
    }

    /**
     * Sets a repeating RTC alarm that broadcasts CONFIRM_ACTION to this package every
     * CONFIRM_INTERVAL. Request code 0 with FLAG_CANCEL_CURRENT replaces any pending intent left
     * from an earlier start.
     */
    private void startConfirmTimer() {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(CONFIRM_ACTION);
        intent.setPackage(getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.setRepeating(AlarmManager.RTC, 0, CONFIRM_INTERVAL, sender);
    }

    /**
     * Builds the same action, package and request code as startConfirmTimer, so the PendingIntent
     * matches and am.cancel removes the alarm.
     */
    private void stopConfirmTimer() {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(CONFIRM_ACTION);
        intent.setPackage(getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
    }

	/**
	 * Stops receiving poll broadcasts, saves the app list in the background, calls CloseSocket,
	 * clears the running flag and cancels the confirm alarm.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMsgReceiver);
		saveApps();
		jni_socket_api.CloseSocket();
		isMessageCenterRunning = false;
		stopConfirmTimer();
	}

	/**
	 * Writes appLists on a BaseExcutor task, so the write does not run on the caller's thread. The
	 * task saves the list as it stands when the task runs.
	 */
	private void saveApps() {
		BaseTask save = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				CommonUtils.fileSave(appLists, getApplicationContext());
			}
		};
		new BaseExcutor(save).execute();
	}

	/**
	 * Every start intent, null included, goes to the worker task.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.getInstance(MessageCenter.this).error("message",
				"onStartCommand");
		processMessageHandler(intent);
		// Service's default return value is START_STICKY, so after the process is killed the
		// system restarts the service with a null intent. processMessageHandler answers a null
		// intent by rescanning the running apps.
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * Returns null when the MSG_OBJ extra is absent. Otherwise it returns the deserialized
	 * RegeditMessageInfo.
	 */
	private RegeditMessageInfo getRegeditInfo(Intent intent) {
		return !intent.hasExtra(MSG_OBJ) ? null
				: (RegeditMessageInfo) intent.getSerializableExtra(MSG_OBJ);
	}

	/**
	 * Decodes one start intent on a background task. Without an UpdateMessage extra, the order is:
	 * logout removes the app, a receipt acknowledges the packet, change-user adds the app, and
	 * MSG_TYPE "receiver.action.msg.reg" adds it while any other non-empty type removes it. A null
	 * intent rebuilds the list from the running processes. Any exception destroys the receipt
	 * packet, if one was read, and is rethrown as JHException.
	 */
	private void processMessageHandler(final Intent intent) {
		BaseTask processMessage = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				long packetId = 0;
				try {
					if (intent != null) {
						UpdateMessage updateMes = (UpdateMessage) intent
								.getExtras().getSerializable(Message);
						
						if (updateMes == null) {
						    boolean logout = intent.getBooleanExtra(
                                    LOGOUT_USER_ID, false);
                            if (logout) {
                                RegeditMessageInfo mRegeditMessageInfo = getRegeditInfo(intent);
                                removeUser(mRegeditMessageInfo);
                            } else {
                                boolean receiveConfirm = intent.getBooleanExtra(
                                        RECEIVEBACKPACKET, false);
                                if (receiveConfirm) {
                                    packetId = intent.getLongExtra(PACKET_ID, 0);
                                    // Id 0 means no packet. For a real id, the ack is sent before
                                    // the packet is destroyed.
                                    if (packetId != 0) {
                                        jni_socket_api.SendAckPacket(packetId);
                                        jni_socket_api.DestroyPacket(packetId);
                                    }
                                } else {
                                    RegeditMessageInfo mRegeditMessageInfo = getRegeditInfo(intent);
                                    if (mRegeditMessageInfo != null) {
                                        String userId = mRegeditMessageInfo.getUserId();
                                        String appId = mRegeditMessageInfo.getAppId();
                                        // Blank ids are rejected after trimming: an appId of "  "
                                        // counts as missing, and the intent is dropped.
                                        if (userId != null && appId != null
                                                && userId.trim().length() > 0
                                                && appId.trim().length() > 0) {
                                            if (intent.getBooleanExtra(
                                                    EXT_CHANGE_USER_ID, false)) {
                                                addUser(mRegeditMessageInfo);
                                            } else {
                                                String msgType = intent
                                                        .getStringExtra(MSG_TYPE);
                                                if (!TextUtils
                                                        .isEmpty(msgType)) {
                                                    // The comparison ignores case. Any other non-empty
                                                    // type removes the registration, and an empty type
                                                    // does nothing.
                                                    if (msgType
                                                            .equalsIgnoreCase("receiver.action.msg.reg")) {
                                                        addUser(mRegeditMessageInfo);
                                                    } else {
                                                        removeUser(mRegeditMessageInfo);
                                                    }
                                                    isMessageCenterRunning = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Locks the same monitor that the synchronized addUser and removeUser use,
                        // so the rescan and the save do not interleave with other registrations.
                        synchronized (MessageCenter.this) {
                            checkRunningApps();
                            CommonUtils.fileSave(appLists,
                                    getApplicationContext());
                        }
                    }
				} catch (Exception e) {
					// packetId is non-zero only after the receipt path read it, so only that
					// packet is destroyed here.
					if (packetId != 0) {
						jni_socket_api.DestroyPacket(packetId);
					}
					throw new JHException();
				}
			}
		};
		new BaseExcutor(processMessage).execute();
	}

	/*
	 * 返回已注册应用在列表中的下标，未找到时返回-1
	 */
	public static int getContainMsgId(RegeditMessageInfo mRegeditMessageInfo) {
		if (mRegeditMessageInfo != null) {
			int size = appLists.size();
			for (int i = 0; i < size; i++) {
				if (mRegeditMessageInfo.getAppId().equalsIgnoreCase(
						appLists.get(i).getAppId())) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	private synchronized void Log() {
	}

	private void dispatchMessage(JHMessage message) {
		if (message != null) {
			for (RegeditMessageInfo mAppLists : appLists) {
				if (mAppLists.getAppId().equals(message.getAppId())) {
					MsgNote mMsgNote = new MsgNote();
					mMsgNote.content = message.getContent();
					MessageNotification.getInstance().notifyMessage(baseContext,
							mMsgNote);
				}
			}
		}
	}

	/**
	 * Opens the native socket environment for the first registered user and app. The flag is set
	 * afterwards, so every later addUser takes the AddApp path.
	 */
	private void initSocket(String userId, String appId) {
		jni_socket_api.InitSocketEnv(messageCenterIp, messageCenterPort,
				userId, appId);
		isSocketInited = true;
	}

	/**
	 * Finds the entry by appId, ignoring case. An unknown appId changes nothing.
	 */
	private synchronized void removeUser(RegeditMessageInfo mRegeditMessageInfo) {
		RegeditMessageInfo message = getAppMessage(mRegeditMessageInfo
				.getAppId());
		if (message != null) {
			appLists.remove(message);
			// Passes the stored user id, not the incoming one, so the socket layer removes the
			// same user and app pair that was added.
			jni_socket_api.RemoveApp(message.getUserId(),
					mRegeditMessageInfo.getAppId());
			CommonUtils.fileSave(appLists, getApplicationContext());
		}
	}

	/**
	 * Handles three cases. Before the socket is set up, this registration opens it and becomes the
	 * only entry in the list. For a known appId, only the user changes. For a new appId, it is
	 * added to the socket and appended to the list. Each case that changes the registration set
	 * saves the list.
	 */
	private synchronized void addUser(RegeditMessageInfo mRegeditMessageInfo) {
		if (isSocketInited) {
			RegeditMessageInfo message = getAppMessage(mRegeditMessageInfo
					.getAppId());
			// Example: app X is stored with user u1 and arrives with u2. The entry becomes u2,
			// RemoveApp(u1, X) is called, then AddApp(u2, X), and the list is saved. A user id
			// equal when case is ignored triggers no socket calls and no save.
			if (message != null) {
				String oldUserId = message.getUserId();
				message.setUserId(mRegeditMessageInfo.getUserId());
				if (!oldUserId.equalsIgnoreCase(mRegeditMessageInfo.getUserId())) {
					jni_socket_api.RemoveApp(oldUserId,
							mRegeditMessageInfo.getAppId());
					jni_socket_api.AddApp(mRegeditMessageInfo.getUserId(),
							mRegeditMessageInfo.getAppId());
					CommonUtils.fileSave(appLists, getApplicationContext());
				}
			} else {
				jni_socket_api.AddApp(mRegeditMessageInfo.getUserId(),
						mRegeditMessageInfo.getAppId());
				appLists.add(mRegeditMessageInfo);
				CommonUtils.fileSave(appLists, getApplicationContext());
			}
		} else {
			// AddApp is not called on this path: InitSocketEnv already receives this user and app.
			// The list is reset so it matches the socket's single registration.
			initSocket(mRegeditMessageInfo.getUserId(),
					mRegeditMessageInfo.getAppId());
			appLists.clear();
			appLists.add(mRegeditMessageInfo);
			CommonUtils.fileSave(appLists, getApplicationContext());
		}
	}

	/**
	 * Picks the package that gets a business broadcast. It falls back to this service's own
	 * package when appId is null, unknown, or has an empty package name.
	 */
	private String getReceiverPackage(String appId) {
		RegeditMessageInfo info = appId == null ? null : getAppMessage(appId);
		if (info != null && !TextUtils.isEmpty(info.getPacketName())) {
			return info.getPacketName();
		}
		return getPackageName();
	}

	/**
	 * Returns the first entry whose appId matches, ignoring case, or null if none does. Every
	 * entry must have a non-null appId for this comparison.
	 */
	private synchronized RegeditMessageInfo getAppMessage(String appId) {
		RegeditMessageInfo mAppLists = null;
		for (Iterator<RegeditMessageInfo> iterator = appLists.iterator(); iterator
				.hasNext();) {
			mAppLists = iterator.next();
			if (mAppLists.getAppId().equalsIgnoreCase(appId)) {
				return mAppLists;
			}
		}
		return null;
	}

	/**
	 * Limits used by removeExpireMessage: a list above 400 ids is trimmed or cleared, and the
	 * business list keeps its newest 200.
	 */
	private static final int maxMsgNum = 400;
	private static final int minMsgNum = 200;

	/**
	 * Sets a repeating RTC alarm, which does not wake the device, broadcasting
	 * "receiver.action.msg" to this package every 3000 ms from the given start time. Request code
	 * 0 with FLAG_CANCEL_CURRENT means a later call replaces the earlier alarm.
	 */
	private void setAlarmMsgTime(Context context, long time) {
	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("receiver.action.msg");
        intent.setPackage(getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.setRepeating(AlarmManager.RTC, time, 3 * 1000, sender);
	}

	private void registerMessageReceivers() {
		registerReceiver(mMsgReceiver, new IntentFilter("receiver.action.msg"));
	}

	private boolean isReceiverActivityAlive(String appId) {
		boolean isRunning = false;
		if (appLists != null) {
			for (Iterator<RegeditMessageInfo> iterator = appLists.iterator(); iterator
					.hasNext();) {
				RegeditMessageInfo packetInfo = iterator.next();
				if (packetInfo.getAppId() != null) {
					if (packetInfo.getAppId().equalsIgnoreCase(appId)) {
						isRunning = CommonUtils.isActivityRunning(
								packetInfo.getPacketName(), baseContext);
						break;
					}
				}
			}
		}
		return isRunning;
	}

    /**
     * Ids already handled, one list per kind: business, update and system together, and user. Ids
     * are appended oldest first, and removeExpireMessage relies on that order when it keeps the
     * tail.
     */
    private List<String> busmsgIds = new LinkedList<String>();
    private List<String> updateAndsysmsgIds = new LinkedList<String>();
    private List<String> usermsgIds = new LinkedList<String>();

    private StringBuffer appInfos = new StringBuffer();

    private Handler handler = new Handler();

    /**
     * Time of the last heartbeat in milliseconds. Zero means none has been sent since this
     * instance was created.
     */
    private long firstSend = 0;
    private long secondSend = 0;
	/**
	 * One polling run. It sends a heartbeat on the first run and then whenever 60000 ms have
	 * passed since the last one. For example, after a heartbeat at t=0, polls at 57000 send
	 * nothing and a poll at 60000 sends one. It then calls getMsg() until GetPacket reports no
	 * packet, broadcasting each business packet that has new content.
	 */
	private BaseTask getMsg = new BaseTask() {

		@Override
		public void doTask() throws JHException {
			try {
            	finish = false;
            	if(firstSend == 0){
					int a = jni_socket_api.SendHeartBeat();
					Log.i(Message, "发送心跳包 第一次.. a :" + a);
					firstSend = System.currentTimeMillis();
            	}
				secondSend = System.currentTimeMillis();
				// With 3-second polling, heartbeats go out every 60 to 63 seconds or so, depending
				// on when a poll lands.
				if (secondSend - firstSend >= 60 * 1000) {
					int b = jni_socket_api.SendHeartBeat();
					Log.i(Message, "发送心跳包  b :" + b + ",count"+ count +"次,距上次发送"+ (secondSend-firstSend) +"毫秒");
					firstSend = secondSend;
					count++;
				}
				// packId is -1 when the run starts, so the loop body runs at least once. getMsg()
				// overwrites packId with GetPacket's result, and 0 ends the loop. A null return
				// from getMsg() just moves on to the next packet.
				while (packId != 0) {
					try {
						MessagePacket mMessagePacket = getMsg();
						if (mMessagePacket != null) {
							// 通过广播发送到相应的appid的应用中去
							Intent intent = new Intent();
							intent.putExtra("MESSAGE", mMessagePacket);
							intent.setAction("receiver.action.msg.busi");
							// The data URI carries the packet id and the MIME type is "vnd/app_"
							// plus the appid, so receivers can filter by app. The packet is not
							// acknowledged here: the receiving side confirms it later through
							// sendReceivePacket.
							intent.setDataAndType(Uri.parse("" + mMessagePacket.getPacketId()), "vnd/app_" + (mMessagePacket.getAppId() == null? null:mMessagePacket.getAppId()));
							// Restricts delivery to the package registered for this appid, or to
							// this package when no registration matches.
							intent.setPackage(getReceiverPackage(mMessagePacket.getAppId()));
							sendBroadcast(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failure with no real packet id ends the run. Otherwise the failed
						// packet is acknowledged and destroyed, and the loop goes on to the next
						// one.
						if (packId == 0 || packId == -1) {
							break;
						}
						jni_socket_api.SendAckPacket(packId);
						jni_socket_api.DestroyPacket(packId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Resets packId to the -1 sentinel so the next run's loop starts, and sets finish
				// so the receiver can start another run.
				packId = -1;
				finish = true;
			}
		}
	};

	/**
	 * True while no getMsg run is active. The receiver checks it before starting one.
	 */
	private boolean finish = true;

	/**
	 * Called on each 3-second alarm. While a run is still active, the broadcast is dropped.
	 * Otherwise the flag is set before the task is queued, and the same BaseTask instance is
	 * reused for every run.
	 */
	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {

			if (finish) {
				finish = false;
				new BaseExcutor(getMsg).execute();
			}
		}

	};

	/**
	 * Id of the packet in progress, shared by the task loop and getMsg(). 0 means GetPacket had
	 * nothing, and -1 means idle.
	 */
	long packId = -1;

	/**
	 * Its value "receiver.action.msg.reg" registers an app. Any other non-empty value unregisters
	 * it.
	 */
	public static final String MSG_TYPE = "msg_type";
	public static final String MSG_OBJ = "msg_obj";
	public static final String LOGOUT_USER_ID = "com.jh.messageservice.LOGOUT_USER_ID";
	public static final String EXT_CHANGE_USER_ID = "com.jh.messageservice.CHANGE_USER_ID";
	private static final String TIME_ACTION = "com.jh.service.action.sendApp";
	public static final String PACKET_ID = "packet_id";

    /**
     * Maps appid to the newest UpdateMessage that needs a notification. It is cleared at the start
     * of each update packet, so only that packet's entries are announced.
     */
    private Map<String, UpdateMessage> needNotified = new HashMap<String, UpdateMessage>();

    /**
     * Reads one packet and decides its fate. A router REGISTER_CLIENT with ret "2" clears the
     * apps, closes the socket and stops the service. A client PUSH_MSG that has a msgid is parsed
     * and handled by msgtype. Everything else is acknowledged when reback is "1" and then
     * destroyed. Only a business packet with at least one new message is returned non-null, and
     * that packet stays undestroyed.
     */
    private MessagePacket getMsg() {
        packId = jni_socket_api.GetPacket();
        Log();
        try {
            boolean isBusiMsg = false;
            boolean hasNewMessage = false;
            // GetPacket returning 0 means no packet is queued. Nothing is read and null is
            // returned.
            if (packId != 0) {
                String sXns = jni_socket_api.GetCommand(packId, "xns");
                String sCmd = jni_socket_api.GetCommand(packId, "cmd");
                String ret = jni_socket_api.GetCommand(packId, "ret");
                String reback = jni_socket_api.GetCommand(packId, "reback");
                if ("XNS_ROUTER".equalsIgnoreCase(sXns)) {
                    if ("REGISTER_CLIENT".equalsIgnoreCase(sCmd)) {
                        // ret is compared as returned, so it must be non-null here. On this path
                        // the method returns without acknowledging or destroying the packet.
                        if (ret.equalsIgnoreCase("2")) {
                            synchronized (MessageCenter.this) {
                                appLists.clear();
                            }
                            jni_socket_api.CloseSocket();
                            stopSelf();
                            return null;
                        }
                    }
                } else if ("XNS_CLIENT_MSG".equalsIgnoreCase(sXns)) {
                    if ("PUSH_MSG".equalsIgnoreCase(sCmd)) {
                        String msgtype = jni_socket_api.GetCommand(packId, "msgtype");
                        String appid = jni_socket_api.GetCommand(packId, "appid");
                        String msgid = jni_socket_api.GetCommand(packId, "msgid");
                        // A push without a msgid skips all of this and goes to the generic
                        // ack-and-destroy step at the end.
                        if (msgid != null) {
                            // The message body is fetched as raw bytes and decoded as GBK.
                            String sData = new String(jni_socket_api.GetCommand_GBK(
                                    packId, "msg"), "gbk");
                            Log.d("messageCenter", "sData length :" + sData.length());
                            List<String> msgids = null;
                            List<List> msgs = null;
                            // The usual form has both fields as JSON arrays aligned by index. For
                            // example, msgid ["a","b"] with msg [["x"],["y"]] gives message a with
                            // content x and message b with content y.
                            try {
                                msgids = GsonUtil.parseList(msgid, String.class);
                                msgs = GsonUtil.parseList(sData, List.class);
                            } catch (Exception e) {
                                if (!TextUtils.isEmpty(sData)) {
                                    if (sData.startsWith("[")) {
                                        msgids = new LinkedList<String>();
                                        msgids.add(msgid);
                                        msgs = new LinkedList<List>();
                                        msgs.add(GsonUtil.parseList(sData,
                                                String.class));
                                    } else {
                                        msgids = new LinkedList<String>();
                                        msgids.add(msgid);
                                        msgs = new LinkedList<List>();
                                        List<String> msg0 = new LinkedList<String>();
                                        msg0.add(sData);
                                        msgs.add(msg0);
                                    }
                                }
                            }
                            MessagePacket mMessagePacket = new MessagePacket();
                            mMessagePacket.setPacketId(packId);
                            // msgtype must be non-null for these checks. Business, system and
                            // update types compare case-sensitively, while user and advertisement
                            // types ignore case.
                            if (isBusiness(msgtype)) {
                                processMessages(msgids, msgs, busmsgIds,
                                        mMessagePacket, appid, msgtype);
                                if (mMessagePacket != null
                                        && mMessagePacket.getMessages() != null
                                        && mMessagePacket.getMessages().size() > 0) {
                                    // Stays false when every message was a duplicate. The packet
                                    // is then acknowledged and destroyed below instead of being
                                    // broadcast.
                                    hasNewMessage = true;
                                }
                                isBusiMsg = true;
                            } else if (isUser(msgtype)) {
                                processMessages(msgids, msgs, usermsgIds,
                                        mMessagePacket, appid, msgtype);
                                // Reads "Code" from each message's JSON. User_UpPwd and User_Reg
                                // each show a toast, start an async login with the account and
                                // password from the message, and post a notification; User_Reg
                                // picks its toast by IsRegistered being "1". User_Feedback goes to
                                // feedbackCallback when one is set. A message without "Code", or
                                // one that is not JSON, throws JSONException, which is caught per
                                // message, so the rest still run.
                                LoginTask loginTask = new LoginTask(
                                        MessageCenter.this);
                                if (mMessagePacket != null
                                        && mMessagePacket.getMessages() != null
                                        && mMessagePacket.getMessages().size() > 0) {
                                    for (JHMessage message : mMessagePacket
                                            .getMessages()) {
                                        try {
                                            JSONObject object = new JSONObject(
                                                    message.getContent());
                                            String code = object.getString("Code");
                                            if (!TextUtils.isEmpty(code)) {
                                                if (code.equalsIgnoreCase("User_UpPwd")) {
                                                    UserMessageDto userMessage = GsonUtil
                                                            .parseMessage(
                                                                    message.getContent(),
                                                                    UserMessageDto.class);
                                                    String title = getString(R.string.password_findback);
                                                    BaseToastV
                                                            .getInstance(
                                                                    MessageCenter.this)
                                                            .showToastLong(
                                                                    getString(R.string.password_reset_success));
                                                    loginTask
                                                            .defaultAsyncLogin(
                                                                    userMessage.getAccount(),
                                                                    userMessage.getPwd());
                                                    MessageNotification
                                                            .getInstance()
                                                            .displayNotifyMessage(
                                                                    MessageCenter.this,
                                                                    title,
                                                                    userMessage.getMessage());
                                                } else if (code
                                                        .equalsIgnoreCase("User_Reg")) {
                                                    UserMessageDto userMessage = GsonUtil
                                                            .parseMessage(
                                                                    message.getContent(),
                                                                    UserMessageDto.class);
                                                    String title = getString(R.string.account_register);
                                                    if (!TextUtils
                                                            .isEmpty(userMessage
                                                                    .getIsRegistered())) {
                                                        if (userMessage
                                                                .getIsRegistered()
                                                                .equalsIgnoreCase(
                                                                        "1")) {
                                                            BaseToastV
                                                                    .getInstance(
                                                                            MessageCenter.this)
                                                                    .showToastLong(
                                                                            getString(R.string.register_reset));
                                                        } else {
                                                            BaseToastV
                                                                    .getInstance(
                                                                            MessageCenter.this)
                                                                    .showToastLong(
                                                                            getString(R.string.register_success));
                                                        }
                                                    }
                                                    loginTask
                                                            .defaultAsyncLogin(
                                                                    userMessage.getAccount(),
                                                                    userMessage.getPwd());
                                                    MessageNotification
                                                            .getInstance()
                                                            .displayNotifyMessage(
                                                                    MessageCenter.this,
                                                                    title,
                                                                    userMessage.getMessage());
                                                } else if (code
                                                        .equalsIgnoreCase("User_Feedback")
                                                        && feedbackCallback != null) {
                                                    FeedbackMessageDTO feedbackMessageDTO = GsonUtil
                                                            .parseMessage(
                                                                    message.getContent(),
                                                                    FeedbackMessageDTO.class);
                                                    if (feedbackMessageDTO != null) {
                                                        feedbackCallback
                                                                .hasAdvertisement(
                                                                        baseContext
                                                                                .getApplicationContext(),
                                                                        feedbackMessageDTO
                                                                                .getId(),
                                                                        feedbackMessageDTO
                                                                                .getsubDate());
                                                        System.out
                                                                .println("反馈消息来了》》》》《《《《《");
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else if (isAdvertisement(msgtype)) {
                                // Only the first string of each message list is parsed, and its
                                // comId is handed to the advertise callback. These messages are
                                // not added to the packet or to any id list, and the packet is
                                // closed below as a non-business one.
                                for (List messageList : msgs) {
                                    if (messageList.size() > 0) {
                                        if (advertise != null) {
                                            AdvertiseMessage adMessage = GsonUtil
                                                    .parseMessage(
                                                            (String) messageList
                                                                    .get(0),
                                                            AdvertiseMessage.class);
                                            advertise.hasAdvertisement(adMessage
                                                    .getComId());
                                        }
                                    }
                                }
                            } else if (isSys(msgtype)) {
                                // Notifies with the first message's content when it is non-null,
                                // passing 1003 and 1000 to notifyMessage along with the note.
                                processMessages(msgids, msgs, updateAndsysmsgIds,
                                        mMessagePacket, appid, msgtype);
                                MsgNote mMsgNote = new MsgNote();
                                mMsgNote.appid = appid;
                                mMsgNote.msgid = msgid;
                                if (mMessagePacket.getMessages().size() > 0) {
                                    if (mMessagePacket.getMessages()
                                            .get(0).getContent() != null)
                                        mMsgNote.content = mMessagePacket
                                                .getMessages().get(0).getContent();
                                }
                                isBusiMsg = false;
                                MessageNotification
                                        .getInstance()
                                        .notifyMessage(baseContext, mMsgNote,
                                                1003,
                                                1000);

                            } else if (isUpdate(msgtype)) {
                                processMessages(msgids, msgs, updateAndsysmsgIds,
                                        mMessagePacket, appid, msgtype);
                                // Each message is parsed as an UpdateMessage and checked through
                                // PacketManagerImp. Only an installed package that is not at the
                                // newest version qualifies. A version code that is not a number
                                // throws inside the try, and only that message is skipped.
                                needNotified.clear();
                                MsgNote mMsgNote = new MsgNote();
                                isBusiMsg = false;
                                mMsgNote.appid = appid;
                                mMsgNote.msgid = msgid;
                                if (mMessagePacket != null
                                        && mMessagePacket.getMessages() != null
                                        && mMessagePacket.getMessages().size() > 0) {
                                    for (JHMessage mMessage : mMessagePacket
                                            .getMessages()) {
                                        if (mMessage.getContent() != null)
                                            mMsgNote.content = mMessage.getContent();
                                        try {
                                            UpdateMessage updateInfo = GsonUtil
                                                    .parseMessage(mMsgNote.content,
                                                            UpdateMessage.class);
                                            if (updateInfo != null) {
                                                PacketManagerImp packetManagerImp = PacketManagerImp
                                                        .getInstance(baseContext);
                                                PacketManagerImp.AppStatus status = packetManagerImp
                                                        .getAppStatus(
                                                                updateInfo
                                                                        .getPackageCode(),
                                                                Integer.parseInt(updateInfo
                                                                        .getVersionCode()));
                                                if (status != null
                                                        && status.isExist()
                                                        && !status.isNewest()) {
                                                    int versionCode = Integer
                                                            .parseInt(updateInfo
                                                                    .getVersionCode());
                                                    // Example: with a cached version of 5, an incoming 7
                                                    // raises the cache to 7 and queues a notification.
                                                    // An incoming 5 or lower does nothing.
                                                    if (updateCaches
                                                            .containsKey(appid)) {
                                                        UpdateCache updateCache = updateCaches
                                                                .get(appid);
                                                        if (updateCache
                                                                .getVersionCode() < versionCode) {
                                                            updateCache
                                                                    .setVersionCode(versionCode);
                                                            needNotified.put(appid,
                                                                    updateInfo);
                                                        }
                                                    } else {
                                                        UpdateCache updateCache = new UpdateCache();
                                                        updateCache
                                                                .setReqCode(UPDATE_REQCODE++);
                                                        updateCache
                                                                .setVersionCode(versionCode);
                                                        updateCaches.put(appid,
                                                                updateCache);
                                                        needNotified.put(appid,
                                                                updateInfo);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Announces each queued app once. notifyUpdate gets the
                                    // current counter value as well as the request code stored for
                                    // that app.
                                    Iterator<Map.Entry<String, UpdateMessage>> iterator = needNotified
                                            .entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, UpdateMessage> entry = iterator
                                                .next();
                                        Log.i("updateInfo", entry.getValue()
                                                .getVersionCode());
                                        UpdateNotify.getInstance().notifyUpdate(
                                                baseContext, entry.getValue(),
                                                UPDATE_REQCODE,
                                                updateCaches.get(entry.getKey()).reqCode);
                                    }
                                }
                            }
                            // For non-business packets, the ack is sent only when reback is "1",
                            // but the packet is destroyed in every case. A business packet stays
                            // open only when it has new messages; otherwise it is acknowledged and
                            // destroyed whatever reback says.
                            if (!isBusiMsg) {
                                if (reback.equalsIgnoreCase("1")) {
                                    jni_socket_api.SendAckPacket(packId);
                                }
                                jni_socket_api.DestroyPacket(packId);
                                mMessagePacket = null;
                            } else {
                                if (!hasNewMessage) {
                                    jni_socket_api.SendAckPacket(packId);
                                    jni_socket_api.DestroyPacket(packId);
                                    mMessagePacket = null;
                                }
                            }
                            return mMessagePacket;
                        }
                    }
                }
                // Reached for other xns or cmd values and for pushes without a msgid.
                if ("1".equalsIgnoreCase(reback)) {
                    jni_socket_api.SendAckPacket(packId);
                }
                jni_socket_api.DestroyPacket(packId);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Linear search that ignores case. A null mid never matches, so messages without an id are
     * never treated as duplicates.
     */
    private boolean isContain(List<String> busmsgIds, String mid) {
        for (String msgId : busmsgIds) {
            if (msgId.equalsIgnoreCase(mid)) {
                return true;
            }
        }
        return false;
    }

    private boolean isUpdate(String msgtype) {
        return msgtype.equals("UP_MSG");
    }

    private boolean isSys(String msgtype) {
        return msgtype.equals("SYS_MSG");
    }

    private boolean isBusiness(String msgtype) {
        return msgtype.equals("BUSI_MSG");
    }

    private boolean isUser(String msgtype) {
        return msgtype.equalsIgnoreCase("USER_MSG");
    }

    private boolean isAdvertisement(String msgtype) {
        return msgtype.equalsIgnoreCase("APPAD_MSG");
    }

    /**
     * Pairs msgs[i] with msgids[i], using a null id when there are fewer ids than messages.
     * Messages whose id is already in the given list are skipped. For example, with ids ["a"] and
     * two messages, the second gets a null id and is always processed.
     */
    private void processMessages(List<String> msgids, List<List> msgs,
            List<String> busmsgIds, MessagePacket mMessagePacket, String appid,
            String msgtype) {
        if (msgs != null) {
            for (int i = 0; i < msgs.size(); i++) {
                String mid = null;
                if (msgids != null) {
                    if (msgids.size() > i) {
                        mid = msgids.get(i);
                    }
                }
                // The list passed in is both the one checked here and the one parseMessages
                // appends to, so a repeated id within the same packet is dropped too.
                if (!isContain(busmsgIds, mid)) {
                    parseMessages(mMessagePacket, msgtype, appid, msgs.get(i), mid,
                            busmsgIds);
                }
            }
        }
    }

    /**
     * Adds one JHMessage to the packet and records its id for later duplicate checks.
     */
    private void parseMessages(MessagePacket mMessagePacket, String msgtype,
            String appid, List<String> msgs, String mid, List<String> busmsgIds) {
        JHMessage mJHMessage = new JHMessage();
        mJHMessage.setType(msgtype);
        mJHMessage.setAppId(appid);
        mJHMessage.setId(mid);
        // Only the first element of a message's sublist is used, and an empty sublist gives empty
        // content.
        mJHMessage.setContent(msgs.size() > 0 ? msgs.get(0) : "");
        mMessagePacket.addMsg(mJHMessage);
        // Null or blank ids are not recorded, so such messages can be delivered again.
        if (mid != null) {
            if (mid.trim().length() > 0) {
                busmsgIds.add(mid);
            }
        }
        removeExpireMessage();
    }
    
    /**
     * Per-app state kept in updateCaches: the notification request code given on first sight, and
     * the highest version already announced.
     */
    private class UpdateCache {
        private int reqCode;
        private int versionCode;
        public int getReqCode() {
            return reqCode;
        }
        public void setReqCode(int reqCode) {
            this.reqCode = reqCode;
        }
        public int getVersionCode() {
            return versionCode;
        }
        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }
    }
	
	/**
	 * Trims the duplicate-check lists after each message is added.
	 */
	private void removeExpireMessage() {
		List<String> tempList = null;
		// Example: at 401 ids, subList(201, 401) is copied and the list is refilled with those
		// newest 200. The copy is needed because a subList is a view of the list that clear()
		// empties.
		if (busmsgIds.size() > maxMsgNum) {
			// 复制最近的消息id，清空后再放回
			tempList = new ArrayList<String>(busmsgIds.subList(
					busmsgIds.size() - minMsgNum, busmsgIds.size()));
			busmsgIds.clear();
		}
		if (tempList != null) {
			busmsgIds.addAll(tempList);
		}

		// The update, system and user lists are not trimmed: once above 400 they are emptied
		// completely, so older ids there stop counting as duplicates.
		if (updateAndsysmsgIds.size() > maxMsgNum) {
			updateAndsysmsgIds.clear();
		}

		if (usermsgIds.size() > maxMsgNum) {
			usermsgIds.clear();
		}
	}
}
