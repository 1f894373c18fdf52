/*
 * Stand-in for the message-center server that the message socket (com.jh.socketc.jni_socket_api)
 * talks to. A small TCP server: clients register (user, app) pairs; a SEND_MSG packet is pushed
 * as PUSH_MSG to every connection registered for (touid, appid) and kept until that user acks it
 * (ACK_MSG), so a user who is offline gets it on the next registration.
 * Wire format (both ways): int field count, then per field: UTF key, int length, bytes.
 * Start: java msgserver.MessageServer [port]   (default 4888, the port the app uses)
 */
package msgserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageServer {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final int MAX_FIELD = 16 * 1024 * 1024;

	private final int requestedPort;

	private ServerSocket serverSocket;

	/** 在线连接：用户ID + "\n" + 应用ID -> 连接 */
	private final Map<String, Set<Connection>> online = new HashMap<String, Set<Connection>>();

	/** 未确认的推送：用户ID + "\n" + 应用ID -> (消息ID -> 推送包) */
	private final Map<String, LinkedHashMap<String, Map<String, byte[]>>> pending = new HashMap<String, LinkedHashMap<String, Map<String, byte[]>>>();

	public MessageServer(int port) {
		this.requestedPort = port;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4888;
		MessageServer server = new MessageServer(port);
		server.start();
		System.out.println("message server on port " + server.getPort());
	}

	public synchronized void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(requestedPort));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "msgserver-accept");
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		List<Connection> all = new ArrayList<Connection>();
		synchronized (this) {
			for (Set<Connection> set : online.values()) {
				all.addAll(set);
			}
			online.clear();
		}
		for (Connection c : all) {
			c.close();
		}
	}

	/** 尚未被确认的给该用户/应用的消息数 */
	public synchronized int pendingCount(String userId, String appId) {
		Map<String, Map<String, byte[]>> m = pending.get(key(userId, appId));
		return m == null ? 0 : m.size();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Connection c = new Connection(serverSocket.accept());
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(c);
					}
				}, "msgserver-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// 服务器已关闭
			}
		}
	}

	private void serve(Connection c) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
			while (true) {
				handle(c, read(in));
			}
		} catch (IOException e) {
			// 客户端断开
		} finally {
			synchronized (this) {
				for (String k : c.keys) {
					Set<Connection> set = online.get(k);
					if (set != null) {
						set.remove(c);
					}
				}
			}
			c.close();
		}
	}

	private void handle(Connection c, Map<String, byte[]> p) {
		String xns = text(p, "xns");
		String cmd = text(p, "cmd");
		if ("XNS_ROUTER".equals(xns)) {
			String uid = text(p, "uid");
			String appid = text(p, "appid");
			boolean valid = uid != null && uid.length() > 0 && appid != null && appid.length() > 0;
			if ("REGISTER_CLIENT".equals(cmd)) {
				Map<String, byte[]> reply = new LinkedHashMap<String, byte[]>();
				put(reply, "xns", "XNS_ROUTER");
				put(reply, "cmd", "REGISTER_CLIENT");
				// 2: 用户或应用为空，拒绝注册
				put(reply, "ret", valid ? "0" : "2");
				put(reply, "reback", "0");
				c.send(reply);
				if (valid) {
					addOnline(c, uid, appid);
				}
			} else if ("ADD_APP".equals(cmd)) {
				if (valid) {
					addOnline(c, uid, appid);
				}
			} else if ("REMOVE_APP".equals(cmd)) {
				synchronized (this) {
					String k = key(uid, appid);
					c.keys.remove(k);
					Set<Connection> set = online.get(k);
					if (set != null) {
						set.remove(c);
					}
				}
			} else if ("HEARTBEAT".equals(cmd)) {
				c.lastHeartBeat = System.currentTimeMillis();
			}
		} else if ("XNS_CHAT_MSG".equals(xns) && "SEND_MSG".equals(cmd)) {
			String touid = text(p, "touid");
			String appid = text(p, "appid");
			String msgid = text(p, "msgid");
			if (touid == null || appid == null || msgid == null || p.get("msg") == null) {
				return;
			}
			Map<String, byte[]> push = new LinkedHashMap<String, byte[]>();
			put(push, "xns", "XNS_CLIENT_MSG");
			put(push, "cmd", "PUSH_MSG");
			String msgtype = text(p, "msgtype");
			put(push, "msgtype", msgtype == null || msgtype.length() == 0 ? "USER_MSG" : msgtype);
			put(push, "appid", appid);
			put(push, "msgid", msgid);
			put(push, "touid", touid);
			if (p.get("fromuid") != null) {
				push.put("fromuid", p.get("fromuid"));
			}
			push.put("msg", p.get("msg"));
			put(push, "ret", "0");
			put(push, "reback", "1");
			List<Connection> targets;
			synchronized (this) {
				String k = key(touid, appid);
				LinkedHashMap<String, Map<String, byte[]>> m = pending.get(k);
				if (m == null) {
					m = new LinkedHashMap<String, Map<String, byte[]>>();
					pending.put(k, m);
				}
				m.put(msgid, push);
				Set<Connection> set = online.get(k);
				targets = set == null ? new ArrayList<Connection>() : new ArrayList<Connection>(set);
			}
			for (Connection t : targets) {
				t.send(push);
			}
		} else if ("XNS_CLIENT_MSG".equals(xns) && "ACK_MSG".equals(cmd)) {
			String touid = text(p, "touid");
			String appid = text(p, "appid");
			String msgid = text(p, "msgid");
			if (touid != null && appid != null && msgid != null) {
				synchronized (this) {
					Map<String, Map<String, byte[]>> m = pending.get(key(touid, appid));
					if (m != null) {
						m.remove(msgid);
					}
				}
			}
		}
	}

	private void addOnline(Connection c, String uid, String appid) {
		List<Map<String, byte[]>> waiting;
		synchronized (this) {
			String k = key(uid, appid);
			c.keys.add(k);
			Set<Connection> set = online.get(k);
			if (set == null) {
				set = new HashSet<Connection>();
				online.put(k, set);
			}
			set.add(c);
			Map<String, Map<String, byte[]>> m = pending.get(k);
			waiting = m == null ? new ArrayList<Map<String, byte[]>>()
					: new ArrayList<Map<String, byte[]>>(m.values());
		}
		for (Map<String, byte[]> push : waiting) {
			c.send(push);
		}
	}

	private static String key(String userId, String appId) {
		return userId + "\n" + appId;
	}

	private static String text(Map<String, byte[]> p, String name) {
		byte[] v = p.get(name);
		return v == null ? null : new String(v, UTF8);
	}

	private static void put(Map<String, byte[]> p, String name, String value) {
		p.put(name, value.getBytes(UTF8));
	}

	private static Map<String, byte[]> read(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0 || n > 1000) {
			throw new IOException("bad packet");
		}
		Map<String, byte[]> p = new HashMap<String, byte[]>();
		for (int i = 0; i < n; i++) {
			String k = in.readUTF();
			int len = in.readInt();
			if (len < 0 || len > MAX_FIELD) {
				throw new IOException("bad field length");
			}
			byte[] v = new byte[len];
			in.readFully(v);
			p.put(k, v);
		}
		return p;
	}

	private static class Connection {

		final Socket socket;

		final DataOutputStream out;

		final Set<String> keys = new HashSet<String>();

		volatile long lastHeartBeat;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		synchronized void send(Map<String, byte[]> p) {
			try {
				out.writeInt(p.size());
				for (Map.Entry<String, byte[]> e : p.entrySet()) {
					out.writeUTF(e.getKey());
					out.writeInt(e.getValue().length);
					out.write(e.getValue());
				}
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
