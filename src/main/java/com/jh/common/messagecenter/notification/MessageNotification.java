package com.jh.common.messagecenter.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.jh.common.bean.MsgNote;

/**
 * 通知栏消息：点击后发出广播
 */
public class MessageNotification {

	private static final String CHANNEL = "message";

	/** 消息中心消息的通知ID **/
	private static final int MESSAGE_NOTIFY_ID = 1000;

	private static MessageNotification instance = new MessageNotification();

	private MessageNotification() {
	}

	public static MessageNotification getInstance() {
		return instance;
	}

	public void notifyMessageToBroadcastReceiver(Context context, String title, int icon, String message,
			Intent intent, int requestCode, int notifyId, RemoteViews contentView) {
		notifyMessageToBroadcastReceiver(context, title, icon, message, intent, requestCode, notifyId,
				contentView, true);
	}

	/**
	 * 在通知栏显示消息，点击时以广播发出intent
	 * 
	 * @param isVoice
	 *            是否响铃振动
	 */
	@SuppressWarnings("deprecation")
	public void notifyMessageToBroadcastReceiver(Context context, String title, int icon, String message,
			Intent intent, int requestCode, int notifyId, RemoteViews contentView, boolean isVoice) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(message).setTicker(message)
				.setContent(contentView).setContentIntent(pending).setAutoCancel(true);
		if (isVoice) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		manager.notify(notifyId, builder.build());
	}

	/**
	 * 在通知栏显示消息中心的消息（标题为应用名），点击打开应用
	 */
	public void notifyMessage(Context context, MsgNote note) {
		notifyMessage(context, note, 0, MESSAGE_NOTIFY_ID);
	}

	public void notifyMessage(Context context, MsgNote note, int requestCode, int notifyId) {
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager())
				.toString();
		notify(context, title, note.content, requestCode, notifyId);
	}

	/**
	 * 在通知栏显示一条带标题的消息，点击打开应用
	 */
	public void displayNotifyMessage(Context context, String title, String message) {
		notify(context, title, message, 0, MESSAGE_NOTIFY_ID);
	}

	@SuppressWarnings("deprecation")
	private void notify(Context context, String title, String message, int requestCode, int notifyId) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title)
				.setContentText(message).setTicker(message).setAutoCancel(true);
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(notifyId, builder.build());
	}
}
