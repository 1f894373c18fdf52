/*
 * Singleton front end to a native socket layer. It initializes the connection once with an app id
 * and user id, sends chat packets, and reads incoming packets, routing each by message type to a
 * business, user or update handler. getMsgTask defines one polling step: it sends a heartbeat when
 * due, then reads packets until getMsg stops returning handled ones. hasInit, appId and userId are
 * shared state, changed by initSocket, changeUser, logoutUser and by a token-error reply from the
 * router.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 
 * Socket组件--对外接口
 * 
 */
public class SocketApi {
	/**
	 * 消息中心IP地址
	 */
	private final String messageCenterIp = AddressConfig
			.getInstance().getMessageAddress();
	/**
	 * 消息中心端口
	 */
	private final int messageCenterPort = 4888;
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * SocketApi实例
	 */
	private static SocketApi instance;
	/**
	 * 用户消息处理类
	 */
	private UserHandler userHandler;
	/**
	 * 用户ID
	 */
	private String userId;

	/**
	 * 应用ID
	 */
	private String appId;

	/**
	 * Built by GetMsgFactory; startReceive and stopReceive delegate to it.
	 */
	private GetMsgTask getMsgs;

	private BusinessHandler busHandler;

	private UpdateHandler updateHandler;



	/**
	 * Set after InitSocketEnv is called with non-empty ids. Cleared when the router reports a
	 * token error.
	 */
	private boolean hasInit = false;

	/**
	 * Zero means no heartbeat has been sent yet.
	 */
	private long preHeartTime = 0;

	private long currentHeartTime = 0;

	/**
	 * Counts heartbeats sent by the 60-second timer, not counting the first one.
	 */
	private int count = 0;

	protected BaseTask getMsgTask = new BaseTask() {

		@Override
		public void doTask() throws JHException {
			try {
				// The first run sends a heartbeat at once and starts the 60-second clock.
				if (preHeartTime == 0) {
					jni_socket_api.SendHeartBeat();
					preHeartTime = System.currentTimeMillis();
				}

				// Example: with the last beat at 1,000,000 ms, the next one goes out on the first
				// run at or after 1,060,000 ms.
				currentHeartTime = System.currentTimeMillis();
				// 每60秒发送一次心跳
				if ((currentHeartTime - preHeartTime) >= 60000L) {
					jni_socket_api.SendHeartBeat();
					preHeartTime = currentHeartTime;
					count++;
				}
				MessagePacket packet = null;

				// The loop ends on a null result, which comes from an empty queue (packet id 0) or
				// from a packet no handler processed, such as a router or system message. It can
				// therefore end while more packets are still queued.
				do {
					packet = getMsg();
				} while (null != packet && packet.getPacketId() != 0L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private SocketApi(Context context) {
		busHandler = new BusinessHandler();
		// Keeps the application context, so the long-lived singleton does not hold the caller's
		// context.
		this.context = context.getApplicationContext();
		getMsgs = GetMsgFactory.getTask(this.context);
		userHandler = new UserHandler(this.context);
		updateHandler = new UpdateHandler(this.context);
	}

	/**
	 * 
	 * <p>
	 * 初始化SocketApi
	 * </p>
	 * 
	 * @param appId
	 * @param userId
	 * @return void
	 * @throws SocketException
	 */
	public void initSocket(String appId, String userId)
			throws SocketException {
		 // Double-checked so only one thread calls InitSocketEnv. An empty appId or userId leaves
		 // hasInit false, so a later call can retry.
		 if (!hasInit) {
		 synchronized (SocketApi.class) {
		 if (!hasInit) {
		 if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId)) {
				jni_socket_api.InitSocketEnv(messageCenterIp, messageCenterPort,
						userId, appId);
				this.appId = appId;
				this.userId = userId;
				hasInit = true;
		 }
		 }
		 }
		 }
	}
	/**
	 * 
	 * <p>
	 * 获取SocketApi单例
	 * </p>
	 * 
	 * @param context
	 * @return SocketApi
	 */
	public static SocketApi getInstance(Context context) {
		// Created lazily. Only the context from the first call is used; later arguments are
		// ignored.
		if (instance == null) {
			synchronized (SocketApi.class) {
				if (instance == null) {
					instance = new SocketApi(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 
	 * <p>
	 * 用户切换时接口
	 * </p>
	 * 
	 * @param appId
	 * @param userId
	 * @return void
	 */
	public void changeUser(String appId, String userId) {
		// When already initialized, swaps the registration on the existing connection: it removes
		// the old user/app pair, stores the new ids, and adds them only if both are non-empty.
		if (hasInit) {
			if (!TextUtils.isEmpty(this.appId)) {
				if (!TextUtils.isEmpty(this.userId)) {
					jni_socket_api.RemoveApp(this.userId, this.appId);
				}
			}

			this.appId = appId;
			this.userId = userId;
			if (!TextUtils.isEmpty(this.appId)) {
				if (!TextUtils.isEmpty(this.userId)) {
					jni_socket_api.AddApp(this.userId, this.appId);
				}
			}
		} else {
			initSocket(appId, userId);
		}

	}

	/**
	 * 
	 * <p>
	 * 用户注销时调用接口
	 * </p>
	 * 
	 * @return void
	 */
	public void logoutUser() {
		// hasInit stays true after logout, so a later changeUser adds the new pair instead of
		// reinitializing.
		if (!TextUtils.isEmpty(this.appId)) {
			if (!TextUtils.isEmpty(this.userId)) {
				jni_socket_api.RemoveApp(this.userId, this.appId);
			}
		}
		this.appId = "";
		this.userId = "";
	}

	/**
	 * 消息接收后发送接收反馈包
	 * 
	 * @param packetId
	 *            数据包位置标记
	 */

	public void sendReceivePacket(long packetId) {
		// Lets a caller acknowledge a packet. getMsg does not acknowledge business packets that
		// yielded new messages.
		jni_socket_api.SendAckPacket(packetId);
	}

	/**
	 * <p>
	 * 发送消息
	 * </p>
	 * 
	 * @Title: sendMessage
	 * @param userId
	 * @param content
	 * @param receiverId
	 * @param appId
	 * @return void
	 * @throws SocketException
	 */
	public void sendMessage(String userId, String content, String receiverId,
			String appId) throws SocketException {
		// Initializes with the sender's ids if needed. If already initialized, the stored ids are
		// left unchanged.
		initSocket(appId, userId);
		long packetID = jni_socket_api.CreatePacket();
		// A zero packet id means the native packet was not created.
		if (packetID == 0L) {
			throw new SocketException(
					context.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns",
				"XNS_CHAT_MSG");
		jni_socket_api.SetCommand(packetID, "cmd",
				"SEND_MSG");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "touid", receiverId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		jni_socket_api.SetCommand(packetID, "msgid", UUID.randomUUID()
				.toString());
		// The body travels as GBK bytes. If GBK is unsupported, the msg field is left unset and
		// the packet is still sent.
		try {
			jni_socket_api.SetCommand_GBK(packetID, "msg",
					content.getBytes("gbk"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int result = jni_socket_api.SendPacket(packetID);
		if (result == 0) {
			throw new SocketException(
					context.getString(R.string.send_message_fail));
		}
	}

	/**
	 * <p>
	 * 消息中心/消息通道接收消息功能开始
	 * </p>
	 * 
	 * @Title: startReceive
	 * @return void
	 */
	public void startReceive() {
		getMsgs.startGet();
	}

	/**
	 * <p>
	 * 消息中心/消息通道接收消息功能停止
	 * </p>
	 * 
	 * @Title: stopReceive
	 * @return void
	 */
	public void stopReceive() {
		getMsgs.stopGet();
	}

	/**
	 * <p>
	 * 设置消息反馈回调
	 * </p>
	 * 
	 * @Title: setFeedBackCallBack
	 * @param callback
	 * @return void
	 */
	public void setFeedBackCallBack(IFeedbackCallback callback) {
		if (userHandler != null) {
			userHandler.setFeedbackCallback(callback);
		}
	}

	private void log() {
		TextUtils.isEmpty(appId);
		TextUtils.isEmpty(userId);
	}
	
	
	/**
	 * <p>
	 * 消息中心/消息通道接消息功能处理函数
	 * </p>
	 * 
	 * @Title: getMsg
	 * @return MessagePacket
	 */
	private MessagePacket getMsg() {
		// Returns the handler's packet for push messages of user, business or update type. Returns
		// null otherwise, including when nothing is waiting (id 0).
		long packId = jni_socket_api.GetPacket();
		boolean hasNewMessage = false;
		boolean isBusiMsg = false;
		MessagePacket packet = null;
		log();
		if (packId != 0L) {
			try {
				String sXns = jni_socket_api.GetCommand(packId, "xns");

				String sCmd = jni_socket_api.GetCommand(packId, "cmd");
				String ret = jni_socket_api.GetCommand(packId, "ret");
				String reback = jni_socket_api.GetCommand(packId, "reback");
				String msgType = null;
				String appId = null;
				String msgIdsString = null;
				if ("XNS_ROUTER".equalsIgnoreCase(sXns)) {
					// Router packets are destroyed right away; only the strings already read are
					// used afterwards.
					jni_socket_api.DestroyPacket(packId);
					if ("REGISTER_CLIENT".equalsIgnoreCase(sCmd)) {
						// Closing also clears hasInit, so the next initSocket call initializes the
						// connection again.
						if (ret.equalsIgnoreCase("2")) { //token错误
							jni_socket_api.CloseSocket();
							hasInit = false;
							this.stopReceive();
							return null;
						}
					}

				} else if ("XNS_CLIENT_MSG".equalsIgnoreCase(sXns)) {
					if ("PUSH_MSG".equalsIgnoreCase(sCmd)) {
						msgType = jni_socket_api.GetCommand(packId,
								"msgtype");
						appId = jni_socket_api.GetCommand(packId,
								"appid");
						msgIdsString = jni_socket_api.GetCommand(packId,
								"msgid");
						// A push packet without a msgid field is simply destroyed.
						if (msgIdsString != null) {
							String sData = new String(
									jni_socket_api.GetCommand_GBK(packId,
											"msg"), "gbk");
							Log.d("messageCenter", "sData length is :" + sData.length());
							List<List> msgs = null;
							List<String> msgids = null;
							// Expected form: msgid is a JSON list of ids, and msg is a list of
							// lists with one inner list per id.
							try {
								msgids = GsonUtil.parseList(msgIdsString,
										String.class);
								msgs = GsonUtil.parseList(sData, List.class);
							} catch (Exception e) {
								// 解析数据结果不是二维列表，是list或字符串
								if (!TextUtils.isEmpty(sData)) {
									// Example: a flat list such as ["a","b"] becomes one message
									// whose body is that list and whose id is the raw msgid
									// string. Any other text becomes a one-element body. Empty
									// sData leaves msgs null, and the handler then returns an
									// empty packet.
									if (sData.startsWith("[")) {
										msgids = new LinkedList<String>();
										msgids.add(msgIdsString);
										msgs = new LinkedList<List>();
										msgs.add(GsonUtil.parseList(sData,
												String.class));
									} else {
										msgids = new LinkedList<String>();
										msgids.add(msgIdsString);
										msgs = new LinkedList<List>();
										List<String> msg = new LinkedList<String>();
										msg.add(sData);
										msgs.add(msg);
									}
								}
							}

							// The business, system and update types are matched case-sensitively;
							// the user type ignores case.
							if (isBusiness(msgType)) {
								// 处理业务消息
								busHandler.setPacketId(packId);
								packet = busHandler.process(msgids, msgs, appId,
										msgType);
								// hasNewMessage is set only when the business handler returned at
								// least one message not seen before.
								if (packet != null && packet.getMessages() != null) {
									if (packet.getMessages().size() > 0) {
										hasNewMessage = true;
									}
								}
								isBusiMsg = true;
							} else if (isUser(msgType)) {
								// 处理用户消息
								userHandler.setPacketId(packId);
								packet = userHandler.process(msgids, msgs, appId,
										msgType);
								isBusiMsg = false;
							} else if (isSys(msgType)) {
								// 处理企业消息
								isBusiMsg = false;
							}
							else if(isUpdate(msgType)){
								//处理更新消息
								isBusiMsg = false;
								updateHandler.setPacketId(packId);
								packet = updateHandler.process(msgids, msgs, appId,
										msgType);
							}
							// 发送反馈包
							if (!isBusiMsg) {
								//非业务消息，依据服务器标记是否需要反馈包
								if (reback.equalsIgnoreCase("1")) {
									// For non-business types, an ack goes out only when reback is
									// 1, and the packet is destroyed either way. A system message
									// returns null because no handler runs for it.
									jni_socket_api.SendAckPacket(packId);
								}
								jni_socket_api.DestroyPacket(packId);
							} else {
								//业务消息，有消息则拉取消息成功后发送反馈包，无消息直接发送反馈包
								if (hasNewMessage) {
								} else {
									// A business packet with no new messages is acknowledged and
									// destroyed at once. One with new messages is neither
									// acknowledged nor destroyed here.
									jni_socket_api.SendAckPacket(packId);
									jni_socket_api.DestroyPacket(packId);
								}
							}
						} else {
							jni_socket_api.DestroyPacket(packId);
						}
					} else {
						jni_socket_api.DestroyPacket(packId);
					}
				} else {
					jni_socket_api.DestroyPacket(packId);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return packet;
	}

	private boolean isUpdate(String msgtype) {
		return msgtype.equals("UP_MSG");
	}

	private boolean isSys(String msgtype) {
		return msgtype.equals("SYS_MSG");
	}

	private boolean isBusiness(String msgtype) {
		return msgtype.equals("BUSI_MSG");
	}

	private boolean isUser(String msgtype) {
		return msgtype.equalsIgnoreCase("USER_MSG");
	}

	@SuppressWarnings("unused")
	private boolean isAdvertisement(String msgtype) {
		return msgtype.equalsIgnoreCase("APPAD_MSG");
	}
}
