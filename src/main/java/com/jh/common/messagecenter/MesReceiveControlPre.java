package com.jh.common.messagecenter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * 消息接收设置：是否接收反馈消息，以及允许通知的时段（小时，默认全天）
 */
public class MesReceiveControlPre {

	private static final String NAME = "mes_receive_control";

	private static MesReceiveControlPre instance;

	private SharedPreferences preferences;

	private MesReceiveControlPre(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	public static synchronized MesReceiveControlPre getInstance(Context context) {
		if (instance == null) {
			instance = new MesReceiveControlPre(context);
		}
		return instance;
	}

	public boolean isFeedbackMessageEnable() {
		return preferences.getBoolean("feedbackMessageEnable", true);
	}

	/**
	 * 当前时间是否在通知时段[startHour, endHour)内
	 */
	public boolean isInNotificationTime() {
		int start = preferences.getInt("startHour", 0);
		int end = preferences.getInt("endHour", 24);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= start && hour < end;
	}
}
