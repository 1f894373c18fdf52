package com.jh.common.messagecenter;

import android.content.Context;

/**
 * 收到反馈消息时的回调
 */
public interface IFeedbackCallback {

	void hasAdvertisement(Context context, String id, String subDate);
}
