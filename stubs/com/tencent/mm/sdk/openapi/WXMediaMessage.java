/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXMediaMessage:
 * a shared message: title, description, thumbnail bytes and the web page it carries.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;

	public String description;

	public byte[] thumbData;

	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
