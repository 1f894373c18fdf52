/*
 * Extends the duplicate-filtering handler to act on user-account messages by reading a Code field
 * from each new message's JSON content. For password-reset and registration codes it shows a
 * toast, starts an asynchronous login with the account and password carried in the message, and
 * posts a notification. For feedback codes it calls the registered callback, unless feedback
 * messages are disabled or the time is outside the notification window. The packet built by the
 * base class is returned unchanged whatever the content.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.common.bean.FeedbackMessageDTO;
import com.jh.common.login.LoginTask;
import com.jh.common.login.bean.UserMessageDto;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.notification.MessageNotification;
import com.jh.common.test.R;
import com.jh.util.GsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@ClassName UserHandler 
 *@Description 用于处理用户消息
 *@Method process 接收处理函数
 */
public class UserHandler extends MessageHandler {

	/**
	 * 消息反馈回调
	 */
	private IFeedbackCallback feedbackCallback;
	/**
	 * Context
	 */
	private Context context;

	/**
	 * Constructor
	 * @param context
	 */
	public UserHandler(Context context) {
		super();
		this.context = context;
	}

	/**
	 * <p>
	 * 设置消息反馈回调
	 * </p>
	 * 
	 * @Title: setFeedbackCallback
	 * @param feedbackCallback
	 * @return void
	 */
	public void setFeedbackCallback(IFeedbackCallback feedbackCallback) {
		// Null is allowed. Feedback messages then pass the preference check and are not acted on.
		this.feedbackCallback = feedbackCallback;
	}

	/* (non Javadoc) 
	 * @Title: process
	 * @param msgids
	 * @param msgs
	 * @param appId
	 * @param msgType
	 * @return 
	 * @see com.jh.common.messagecenter.protocal.MessageHandler#process(java.util.List, java.util.List, java.lang.String, java.lang.String) 
	 */
	@Override
	public MessagePacket process(List<String> msgids, List<List> msgs,
			String appId, String msgType) {
		// Duplicate filtering and packet building happen in the base class, so only messages not
		// seen before reach the loop below.
		MessagePacket packet = super.process(msgids, msgs, appId, msgType);
		// One LoginTask is shared by every message in this packet.
		LoginTask aLoginTask = new LoginTask(context);
		if (packet != null && packet.getMessages() != null
				&& packet.getMessages().size() > 0) {
			String title = "";
			for (JHMessage msg : packet.getMessages()) {
				JSONObject jsonObject;
				try {
					// Content that is not a JSON object, or that lacks Code, throws JSONException.
					// That skips only this message.
					jsonObject = new JSONObject(msg.getContent());
					String code = jsonObject.getString("Code");
					// Codes are matched ignoring case. Unrecognized codes do nothing.
					if (!TextUtils.isEmpty(code)) {
						if (code.equalsIgnoreCase("User_UpPwd")) {
							UserMessageDto userMessage = GsonUtil
									.parseMessage(
											msg.getContent(),
											com.jh.common.login.bean.UserMessageDto.class);
							title = context
									.getString(R.string.password_findback);
							BaseToastV
									.getInstance(context)
									.showToastLong(
											context.getString(R.string.password_reset_success));
							aLoginTask.defaultAsyncLogin(
									userMessage.getAccount(),
									userMessage.getPwd());
							MessageNotification.getInstance()
									.displayNotifyMessage(context, title,
											userMessage.getMessage());
						}

						else if (code.equalsIgnoreCase("User_Reg")) {
							UserMessageDto userMessage = GsonUtil
									.parseMessage(
											msg.getContent(),
											com.jh.common.login.bean.UserMessageDto.class);
							title = context
									.getString(R.string.account_register);
							if (!TextUtils
									.isEmpty(userMessage.getIsRegistered())) {
								// An IsRegistered value of 1 shows the register_reset text, any
								// other non-empty value shows register_success, and an empty value
								// shows no toast. Login and notification follow in every case.
								if (userMessage.getIsRegistered()
										.equalsIgnoreCase("1"))
									BaseToastV
											.getInstance(context)
											.showToastLong(
													context.getString(R.string.register_reset));
								else
									BaseToastV
											.getInstance(context)
											.showToastLong(
													context.getString(R.string.register_success));
							}
							aLoginTask.defaultAsyncLogin(
									userMessage.getAccount(),
									userMessage.getPwd());
							MessageNotification.getInstance()
									.displayNotifyMessage(context, title,
											userMessage.getMessage());

						}else if(code.equalsIgnoreCase("User_Feedback")) {
							// Here continue skips only this message; the rest of the packet is
							// still handled.
							if (!MesReceiveControlPre.getInstance(context)
									.isFeedbackMessageEnable()
									|| !MesReceiveControlPre.getInstance(context)
											.isInNotificationTime()) {
								// 未开启反馈消息或不在通知时间内，不再提示
								continue;
							}
							if (feedbackCallback != null) {
								FeedbackMessageDTO feedbackMessageDTO = GsonUtil
										.parseMessage(
												msg.getContent(),
												FeedbackMessageDTO.class);
								// A null parse result is skipped. Otherwise the callback gets the
								// application context, the message id and its date.
								if (feedbackMessageDTO != null) {
									feedbackCallback
											.hasAdvertisement(
													context.getApplicationContext(),
													feedbackMessageDTO.getId(),
													feedbackMessageDTO
															.getsubDate());
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returned whether or not any message was acted on, so SocketApi still gets the packet.
		return packet;
	}

}
