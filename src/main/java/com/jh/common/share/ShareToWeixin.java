/*
 * Shares a web link to WeChat, either to a chat or to the timeline chosen by AppName, through a
 * lazily created singleton. The constructor reads the app id from shareAppId.xml and registers it;
 * with no id, wxAPI stays null and every later share just shows a failure toast. doShareToWeiXin
 * builds a webpage message with title, description and a thumbnail, then sends it.
 */
package com.jh.common.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.ImageFactory;
import com.jh.common.app.application.AppSystem;
import com.jh.net.JHFileNotFoundException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareToWeixin {
	
	/**
	 * 分享到微信有哪些应用：微信 朋友圈
	 */
	public enum AppName{
		weiXin,PYQ;
	}
	
	/**
	 * Created once by getInstance with the first caller's context and never replaced, so a failed
	 * registration is not retried.
	 */
	private static ShareToWeixin weiXin ;
	
	private IWXAPI wxAPI ;
	
	public static ShareToWeixin getInstance(Context context){
		if(null == weiXin){
			weiXin = new ShareToWeixin(context);
		}
		return weiXin ;
	}
	
	private ShareToWeixin(Context context){
		String wxAppId = AppSystem.getInstance().readXMLFromAssets("shareAppId.xml", "wxAppId");
		if (!TextUtils.isEmpty(wxAppId)) {
			wxAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
			wxAPI.registerApp(wxAppId);
		} else {
			Toast.makeText(context, "微信注册失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 执行分享
	 * @param appName 微信、朋友圈
	 * @param shareLink url链接地址
	 * @param shareTitle 聊天框中显示的分享的东西
	 * @param shareContent 显示详细描述的地方
	 * @param shareIconUrl 显示图片的SDcard路径
	 * @param context
	 */
	public void doShareToWeiXin(AppName appName,String shareLink,
			String shareTitle,String shareContent,String shareIconUrl,Context context){
				
				if (null !=wxAPI) {
					// Stays -1 only for an AppName value not handled below, which leads to the
					// failure toast.
					int scene = -1;
					if (appName.equals(AppName.weiXin)) {
						scene = SendMessageToWX.Req.WXSceneSession;
					} else if (appName.equals(AppName.PYQ)) {
						scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					if (scene != -1) {
						// 初始化url对象
						WXWebpageObject localWXWebpageObject = new WXWebpageObject();
						localWXWebpageObject.webpageUrl = shareLink;
						// 通过weburl创建一条微信的消息 wxmediamessage
						WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
						// 设置消息的标题和简介
						localWXMediaMessage.title = shareTitle;
						localWXMediaMessage.description = shareContent;
						
						// 设置消息的略缩图
						// 通过传进来的消息生成一个bitmap
						Bitmap bitmap = null;
						//默认使用应用的icon
						if (TextUtils.isEmpty(shareIconUrl)) {
							try {
							    PackageManager pm = context.getPackageManager();
								PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
								bitmap = BitmapFactory.decodeResource(context.getResources(), info.applicationInfo.icon);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							
						} else {
							try {
								// Loads the file, passing 120 and 160 as size arguments; a missing
								// file is ignored and the message is sent without a thumbnail.
								bitmap = ImageFactory
										.getFileBitmap(shareIconUrl, 120, 160, context);
							} catch (JHFileNotFoundException e) {
							}
						}
						if (null != bitmap) {
							localWXMediaMessage.thumbData = ImageFactory.Bitmap2Bytes(bitmap);
						}
						// 创建一条微信的请求体
						SendMessageToWX.Req localReq = new SendMessageToWX.Req();
						// The transaction tag is "webpage" followed by the current millisecond
						// clock value.
						localReq.transaction = buildTransaction("webpage");
						localReq.message = localWXMediaMessage;
						localReq.scene = scene;
						// 向微信发送请求
						boolean ret = wxAPI.sendReq(localReq);
						// A false result from sendReq is the only send failure reported here.
						if (!ret) {
							// 分享失败
							Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
			/**
			 * A null prefix yields just the millisecond time string.
			 */
			private static String buildTransaction(String paramString) {
				return (paramString == null) ? String.valueOf(System
						.currentTimeMillis()) : (paramString
						+ String.valueOf(System.currentTimeMillis()));

			}
}
