/*
 * Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI:
 * register the app id, send a share request.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
