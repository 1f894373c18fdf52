/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.SendMessageToWX:
 * holds the Req (request to share a message into a chat or the moments timeline).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {

		/** 分享到会话 */
		public static final int WXSceneSession = 0;

		/** 分享到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public String transaction;

		public WXMediaMessage message;

		public int scene;
	}
}
