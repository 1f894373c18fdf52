/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory:
 * the IWXAPI it makes hands a share to the installed WeChat app (package com.tencent.mm) as a
 * plain ACTION_SEND text intent (title, description, link; session or timeline screen).
 * sendReq returns false when the app id is not registered, the request is incomplete or
 * WeChat is not installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	private static final String WX_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {

		private final Context context;

		private final String appId;

		private boolean registered;

		Api(Context context, String appId) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String id) {
			registered = id != null && id.length() > 0 && id.equals(appId);
			return registered;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			if (!registered || req == null || req.message == null) {
				return false;
			}
			try {
				context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
			WXMediaMessage m = req.message;
			StringBuilder text = new StringBuilder();
			if (m.title != null) {
				text.append(m.title);
			}
			if (m.description != null && m.description.length() > 0) {
				text.append('\n').append(m.description);
			}
			if (m.mediaObject != null && m.mediaObject.webpageUrl != null) {
				text.append('\n').append(m.mediaObject.webpageUrl);
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, m.title);
			intent.putExtra(Intent.EXTRA_TEXT, text.toString());
			String screen = req.scene == SendMessageToWX.Req.WXSceneTimeline
					? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI";
			intent.setComponent(new ComponentName(WX_PACKAGE, screen));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
	}
}
