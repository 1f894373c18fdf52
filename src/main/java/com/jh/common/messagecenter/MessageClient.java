package com.jh.common.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心客户端：向消息中心服务（MessageCenter）注册本应用，接收它广播的本应用消息包并分发给已注册的处理者，处理后发送回执。
 * 与服务之间只通过Intent往来（服务的类名、动作和附加数据名与MessageCenter中的一致），客户端不直接引用服务类。
 */
public class MessageClient {

	/** MessageCenter发送消息包的广播 **/
	private static final String ACTION_BUSI = "receiver.action.msg.busi";
	/** 注册应用 **/
	private static final String MSG_REG = "receiver.action.msg.reg";
	/** 注销应用 **/
	private static final String MSG_UNREG = "receiver.action.msg.unreg";
	/** 消息中心服务类名 **/
	private static final String SERVICE_CLASS = "com.jh.common.messagecenter.MessageCenter";
	/** 同MessageCenter.MSG_TYPE、MSG_OBJ、RECEIVEBACKPACKET、PACKET_ID **/
	private static final String MSG_TYPE = "msg_type";
	private static final String MSG_OBJ = "msg_obj";
	private static final String RECEIVEBACKPACKET = "com.jh.receiveconfirm";
	private static final String PACKET_ID = "packet_id";

	private static MessageClient instance = new MessageClient();

	private final List<DefaultMessageHandler> handlers = new ArrayList<DefaultMessageHandler>();

	private BroadcastReceiver receiver;

	private MessageClient() {
	}

	public static MessageClient getInstance() {
		return instance;
	}

	/**
	 * 注册消息处理者（第一次注册时接收广播并向消息中心注册本应用）
	 */
	public synchronized void regeditHandler(Context context,
			DefaultMessageHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
		if (receiver == null) {
			Context appContext = context.getApplicationContext();
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					MessagePacket packet = (MessagePacket) intent
							.getSerializableExtra("MESSAGE");
					if (packet != null) {
						dispatch(packet);
						sendReceivePacket(ctx, packet.getPacketId());
					}
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_BUSI);
			try {
				filter.addDataType("vnd/app_" + AppSystem.getInstance().getAppId());
			} catch (IntentFilter.MalformedMimeTypeException e) {
				e.printStackTrace();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				appContext.registerReceiver(receiver, filter);
			}
			startMessageCenter(appContext, MSG_REG);
		}
	}

	/**
	 * 注销消息处理者（没有处理者时停止接收并向消息中心注销本应用）
	 */
	public synchronized void unregeditHandler(Context context,
			DefaultMessageHandler handler) {
		handlers.remove(handler);
		if (handlers.isEmpty() && receiver != null) {
			Context appContext = context.getApplicationContext();
			try {
				appContext.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			receiver = null;
			startMessageCenter(appContext, MSG_UNREG);
		}
	}

	private void dispatch(MessagePacket packet) {
		List<DefaultMessageHandler> copy;
		synchronized (this) {
			copy = new ArrayList<DefaultMessageHandler>(handlers);
		}
		for (DefaultMessageHandler handler : copy) {
			try {
				handler.handleMessage(packet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startMessageCenter(Context context, String msgType) {
		RegeditMessageInfo info = new RegeditMessageInfo();
		info.setAppId(AppSystem.getInstance().getAppId());
		info.setUserId(ILoginService.getIntance().getLoginUserId());
		info.setPacketName(context.getPackageName());
		Intent intent = new Intent();
		intent.setClassName(context, SERVICE_CLASS);
		intent.putExtra(MSG_TYPE, msgType);
		intent.putExtra(MSG_OBJ, info);
		context.startService(intent);
	}

	/**
	 * 发送消息包回执
	 */
	private void sendReceivePacket(Context context, long packetId) {
		Intent intent = new Intent();
		intent.setClassName(context, SERVICE_CLASS);
		intent.putExtra(RECEIVEBACKPACKET, true);
		intent.putExtra(PACKET_ID, packetId);
		context.startService(intent);
	}
}
