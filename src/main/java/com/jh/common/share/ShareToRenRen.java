package com.jh.common.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享到人人网：以系统分享交给人人网客户端
 */
public class ShareToRenRen {

	private static final String RENREN_PACKAGENAME = "com.renren.mobile.android";

	private static ShareToRenRen instance;

	private final Context context;

	private ShareToRenRen(Context context) {
		this.context = context;
	}

	public static ShareToRenRen getInstance(Context context) {
		if (instance == null) {
			instance = new ShareToRenRen(context.getApplicationContext());
		}
		return instance;
	}

	public void doShareEdit(String message, String title, String content, String actionName, String imageUrl,
			String webPageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(RENREN_PACKAGENAME);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(message) ? content : message)
				+ (TextUtils.isEmpty(webPageUrl) ? "" : webPageUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
