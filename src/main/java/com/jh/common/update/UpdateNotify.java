/*
 * Posts update notifications through MessageNotification, using the notify layout filled with the
 * app icon, the app label, a message and the current time. Each notification carries an intent
 * from UpdateReceiver.getUpdateIntent, so it names the update action UpdateReceiver filters for.
 * notifyUpdate handles an UpdateMessage with a code and id chosen by the caller.
 * notifyUpdateMessage handles an UpdateReponse and uses UPDATE_CODE for both.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.RemoteViews;

import com.jh.common.bean.UpdateReponse;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.messagecenter.notification.MessageNotification;
import com.jh.common.test.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateNotify {
	public final static int UPDATE_CODE = 1005;
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to get an
	 * instance.
	 */
	private static UpdateNotify notify = new UpdateNotify();

	private UpdateNotify() {
	}

	public static UpdateNotify getInstance() {
		return notify;
	}

	public void notifyUpdate(Context mContext, UpdateMessage updateInfo,
			int code, int notifyId) {
		// Defaults isVoice to true.
		notifyUpdate(mContext, updateInfo, code, notifyId, true);
	}

	/**
	 * 显示系統消息，如果未指定class，則用广播形式
	 * 
	 * @param mContext
	 * @param updateInfo
	 */
	public void notifyUpdate(Context mContext, UpdateMessage updateInfo,
			int code, int notifyId, boolean isVoice) {
		ApplicationInfo info = mContext.getApplicationInfo();
		String appName = info.loadLabel(mContext.getPackageManager())
				.toString();
		String message = mContext.getString(R.string.find_new_version);// "有新版本提供"
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notify);
		contentView.setImageViewResource(R.id.src, info.icon);
		contentView.setTextViewText(R.id.name, appName);
		contentView.setTextViewText(R.id.des, message);
		// The time shown is the moment the notification is built, formatted as hours and minutes,
		// e.g. 14:05.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		contentView.setTextViewText(R.id.time, sdf.format(new Date()));
		Intent intent = UpdateReceiver.getUpdateIntent(updateInfo);
		MessageNotification.getInstance()
				.notifyMessageToBroadcastReceiver(
						mContext,
						appName,
						mContext.getApplicationInfo().icon,
						message,
						intent,
						code,
						notifyId,
						contentView,isVoice);
	}

	/** 通知大屏幕显示出来 */
	public void notifyUpdateMessage(Context mContext, UpdateReponse updateRes) {

		ApplicationInfo info = mContext.getApplicationInfo();
		String appName = info.loadLabel(mContext.getPackageManager())
				.toString();
		// The message is the found-version text, then the new version, then the click-to-upgrade
		// text, joined with no separator added here.
		String message = mContext.getString(R.string.findout_new_version)
				+ updateRes.getNewVersion() + mContext.getString(R.string.please_click_to_upgrage);

		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notify);
		contentView.setImageViewResource(R.id.src, info.icon);
		contentView.setTextViewText(R.id.name, appName);
		contentView.setTextViewText(R.id.des, message);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		contentView.setTextViewText(R.id.time, sdf.format(new Date()));

		// This overload prefixes the action with this context's package name, which matches the
		// UPDATEACTIVEAPPACTION action registered in UpdateReceiver.
		Intent intent = UpdateReceiver.getUpdateIntent(updateRes, mContext);
		MessageNotification.getInstance()
				.notifyMessageToBroadcastReceiver(
						mContext,
						appName,
						mContext.getApplicationInfo().icon,
						message,
						intent,
						UPDATE_CODE,
						UPDATE_CODE, contentView);
	}

}
