package com.jh.common.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.jh.c6.common.util.Configure;
import com.jh.c6.sitemanage.services.LocationService;
import com.jh.c6.testing.ServerRule;
import com.jh.common.messagecenter.util.CommonUtils;
import com.jh.socketc.jni_socket_api;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import msgserver.MessageServer;

/** Message centre against the message-server stand-in on the port the app uses (address.xml: 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
	@Rule
	public ServerRule server = new ServerRule();

	private MessageServer messages;
	private LocationService app;
	private MessageCenter center;

	@Before
	public void startMessageServer() throws Exception {
		messages = new MessageServer(4888);
		messages.start();
		app = (LocationService) RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() throws Exception {
		Field handler = LocationService.class.getDeclaredField("messageHandler");
		handler.setAccessible(true);
		if (handler.get(app) != null) {
			MessageClient.getInstance().unregeditHandler(app, (DefaultMessageHandler) handler.get(app));
		}
		jni_socket_api.CloseSocket();
		messages.stop();
	}

	@Test
	public void systemMessagesQueuedForTheUserAreNotifiedAndAcknowledged() throws Exception {
		server.loginToMain("admin", "123456");
		String user = Configure.getAccountIDPf(app);
		queue(user, "m1", "SYS_MSG", "明天上午9点开会");
		queue(user, "m2", "SYS_MSG", "周五晚系统维护");
		assertEquals(2, messages.pendingCount(user, "c6client"));

		startMessageCenter();
		ServerRule.waitFor(() -> {
			tick();
			return messages.pendingCount(user, "c6client") == 0 && notified("周五晚系统维护");
		});
	}

	@Test
	public void businessMessageReachesTheHandlerAndIsAcknowledgedAfterItsConfirmation() throws Exception {
		server.loginToMain("admin", "123456");
		String user = Configure.getAccountIDPf(app);
		List<MessagePacket> got = new ArrayList<>();
		MessageClient.getInstance().regeditHandler(app, new DefaultMessageHandler() {
			@Override
			public void handleMessage(MessagePacket msgPacket) {
				got.add(msgPacket);
			}
		});
		queue(user, "b1", "BUSI_MSG", "您有新的待办流程");
		queue(user, "u1", "UP_MSG", "{\"packageCode\":\"" + app.getPackageName() + "\",\"versionCode\":\"99\"}");
		startMessageCenter();
		ServerRule.waitFor(() -> {
			tick();
			return got.size() == 1 && messages.pendingCount(user, "c6client") == 1;
		});
		JHMessage msg = got.get(0).getMessages().get(0);
		assertEquals("您有新的待办流程", msg.getContent());
		assertEquals("BUSI_MSG", msg.getType());
		// the update message is acknowledged by the centre and shown as an upgrade notice
		assertTrue(notified(app.getString(com.jh.c6.activity.R.string.find_new_version)));

		// the business message is acknowledged once the client confirms it
		Intent confirm = nextService();
		assertTrue(confirm.getBooleanExtra(MessageCenter.RECEIVEBACKPACKET, false));
		center.onStartCommand(confirm, 0, 2);
		ServerRule.waitFor(() -> messages.pendingCount(user, "c6client") == 0);
	}

	@Test
	public void everyMessageOfABusinessPushIsSentToTheApp() throws Exception {
		server.loginToMain("admin", "123456");
		String user = Configure.getAccountIDPf(app);
		// one id for two messages
		queue(user, "[\"b1\"]", "BUSI_MSG", "[[\"您有新的待办流程\"],[\"您有新的任务\"]]");
		center = Robolectric.buildService(MessageCenter.class, register(user)).create().startCommand(0, 1).get();
		MessagePacket[] sent = new MessagePacket[1];
		ServerRule.waitFor(() -> {
			tick();
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				if ("receiver.action.msg.busi".equals(i.getAction())) {
					sent[0] = (MessagePacket) i.getSerializableExtra("MESSAGE");
				}
			}
			return sent[0] != null;
		});
		assertEquals(2, sent[0].getMessages().size());
		assertEquals("您有新的任务", sent[0].getMessages().get(1).getContent());
	}

	@Test
	public void aUserSwitchIsSavedWithTheNewUser() throws Exception {
		server.loginToMain("admin", "123456");
		String user = Configure.getAccountIDPf(app);
		center = Robolectric.buildService(MessageCenter.class, register(user)).create().startCommand(0, 1).get();
		ServerRule.waitFor(() -> savedUser(user));
		center.onStartCommand(register("zhangsan").putExtra(MessageCenter.EXT_CHANGE_USER_ID, true), 0, 2);
		ServerRule.waitFor(() -> savedUser("zhangsan"));
	}

	@Test
	public void withoutALoggedInUserNothingIsFetched() throws Exception {
		queue("admin", "m1", "SYS_MSG", "会议通知");
		startMessageCenter();
		for (int i = 0; i < 20; i++) {
			tick();
			ServerRule.waitFor(() -> true);
			Thread.sleep(50);
		}
		assertEquals(1, messages.pendingCount("admin", "c6client"));
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	/** The application's own start of the message centre (it runs it on devices with at most 4 cores). */
	private void startMessageCenter() throws Exception {
		Method init = LocationService.class.getDeclaredMethod("initMessageCenter");
		init.setAccessible(true);
		init.invoke(app);
		Intent start = nextService();
		center = Robolectric.buildService(MessageCenter.class, start).create().startCommand(0, 1).get();
	}

	private Intent nextService() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (MessageCenter.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError("MessageCenter not started");
	}

	/** What the centre's 3-second alarm broadcasts. */
	private void tick() {
		app.sendBroadcast(new Intent("receiver.action.msg").setPackage(app.getPackageName()));
	}

	private boolean notified(String text) {
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return true;
			}
		}
		return false;
	}

	/** The registration MessageClient sends to the centre. */
	private Intent register(String user) {
		RegeditMessageInfo info = new RegeditMessageInfo();
		info.setAppId("c6client");
		info.setUserId(user);
		info.setPacketName(app.getPackageName());
		return new Intent(app, MessageCenter.class).putExtra(MessageCenter.MSG_TYPE, "receiver.action.msg.reg")
				.putExtra(MessageCenter.MSG_OBJ, info);
	}

	private boolean savedUser(String user) {
		List<RegeditMessageInfo> saved = CommonUtils.readMsg(app);
		return saved != null && saved.size() == 1 && user.equals(saved.get(0).getUserId());
	}

	/** Another sender's SEND_MSG to the stand-in: it keeps the message for the user until acknowledged. */
	private static void queue(String touid, String msgid, String msgtype, String msg) throws Exception {
		Map<String, byte[]> p = new LinkedHashMap<>();
		p.put("xns", "XNS_CHAT_MSG".getBytes(StandardCharsets.UTF_8));
		p.put("cmd", "SEND_MSG".getBytes(StandardCharsets.UTF_8));
		p.put("touid", touid.getBytes(StandardCharsets.UTF_8));
		p.put("appid", "c6client".getBytes(StandardCharsets.UTF_8));
		p.put("msgid", msgid.getBytes(StandardCharsets.UTF_8));
		p.put("msgtype", msgtype.getBytes(StandardCharsets.UTF_8));
		p.put("msg", msg.getBytes("GBK"));
		try (Socket s = new Socket("127.0.0.1", 4888)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeInt(p.size());
			for (Map.Entry<String, byte[]> e : p.entrySet()) {
				out.writeUTF(e.getKey());
				out.writeInt(e.getValue().length);
				out.write(e.getValue());
			}
			out.flush();
			Thread.sleep(200);
		}
	}
}
