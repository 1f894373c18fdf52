package com.jh.common.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享到QQ：把标题、内容和链接交给QQ的分享界面
 */
public class ShareToQQ {

	private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
	private static final String QQ_SHARE_CLASS = "com.tencent.mobileqq.activity.JumpActivity";

	private static ShareToQQ instance;

	private Context context;

	public static ShareToQQ getInstance(Context context) {
		if (instance == null) {
			instance = new ShareToQQ();
		}
		if (context != null) {
			instance.context = context;
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void doShareToQQ(String title, String content, String imageUrl, String webPageUrl, String actionName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(QQ_PACKAGENAME, QQ_SHARE_CLASS));
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(webPageUrl) ? content : content + webPageUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
