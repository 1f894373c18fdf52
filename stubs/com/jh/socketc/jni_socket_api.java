/*
 * Stand-in for the message-socket JNI library class com.jh.socketc.jni_socket_api:
 * a pure-Java client of the message server (stubs/msgserver/MessageServer.java).
 * Packets are tables of named fields (text or GBK bytes) kept here under a packet id; 0 means
 * "no packet". One worker thread connects to the server, registers every (user, app) pair that
 * InitSocketEnv/AddApp named, and queues each packet the server pushes for GetPacket; it
 * reconnects every 5 s while the socket is not closed.
 * Wire format (both ways): int field count, then per field: UTF key, int length, bytes.
 * Return values: 1 done, 0 not done (no connection, unknown packet).
 */
package com.jh.socketc;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class jni_socket_api {

	private static final String TAG = "jni_socket_api";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final int MAX_FIELD = 16 * 1024 * 1024;

	private static final Map<Long, Map<String, byte[]>> packets = new ConcurrentHashMap<Long, Map<String, byte[]>>();

	private static final LinkedBlockingQueue<Long> received = new LinkedBlockingQueue<Long>();

	private static final AtomicLong nextPacketId = new AtomicLong(1);

	/** 已注册的 用户ID/应用ID 对 */
	private static final Set<List<String>> apps = new LinkedHashSet<List<String>>();

	private static final Object lock = new Object();

	private static String serverHost;

	private static int serverPort;

	private static Socket socket;

	private static DataOutputStream out;

	private static Thread worker;

	private static volatile boolean closed = true;

	/** 每次 CloseSocket 加一，旧的工作线程据此退出 */
	private static volatile int generation;

	public static int InitSocketEnv(String ip, int port, String userId, String appId) {
		synchronized (lock) {
			serverHost = ip;
			serverPort = port;
			addPair(userId, appId);
			closed = false;
			if (worker == null || !worker.isAlive()) {
				final int gen = generation;
				worker = new Thread(new Runnable() {
					@Override
					public void run() {
						connectLoop(gen);
					}
				}, "jni_socket_api");
				worker.setDaemon(true);
				worker.start();
			} else if (socket != null) {
				register(userId, appId, "REGISTER_CLIENT");
			}
		}
		return 1;
	}

	public static int AddApp(String userId, String appId) {
		synchronized (lock) {
			addPair(userId, appId);
			return register(userId, appId, "ADD_APP");
		}
	}

	public static int RemoveApp(String userId, String appId) {
		synchronized (lock) {
			apps.remove(pair(userId, appId));
			return register(userId, appId, "REMOVE_APP");
		}
	}

	public static int SendHeartBeat() {
		Map<String, byte[]> p = new LinkedHashMap<String, byte[]>();
		put(p, "xns", "XNS_ROUTER");
		put(p, "cmd", "HEARTBEAT");
		return write(p) ? 1 : 0;
	}

	public static long CreatePacket() {
		long id = nextPacketId.getAndIncrement();
		packets.put(id, new ConcurrentHashMap<String, byte[]>());
		return id;
	}

	public static int SetCommand(long packetId, String name, String value) {
		Map<String, byte[]> p = packets.get(packetId);
		if (p == null || name == null || value == null) {
			return 0;
		}
		p.put(name, value.getBytes(UTF8));
		return 1;
	}

	public static int SetCommand_GBK(long packetId, String name, byte[] value) {
		Map<String, byte[]> p = packets.get(packetId);
		if (p == null || name == null || value == null) {
			return 0;
		}
		p.put(name, value.clone());
		return 1;
	}

	/** @return 字段的文本，没有该包或字段时为 null */
	public static String GetCommand(long packetId, String name) {
		Map<String, byte[]> p = packets.get(packetId);
		byte[] v = p == null ? null : p.get(name);
		return v == null ? null : new String(v, UTF8);
	}

	/** @return 字段的原始字节（GBK 文本），没有时为空数组 */
	public static byte[] GetCommand_GBK(long packetId, String name) {
		Map<String, byte[]> p = packets.get(packetId);
		byte[] v = p == null ? null : p.get(name);
		return v == null ? new byte[0] : v.clone();
	}

	/** 发送并释放该包；未连接时最多等 5 秒 */
	public static int SendPacket(long packetId) {
		Map<String, byte[]> p = packets.get(packetId);
		if (p == null) {
			return 0;
		}
		waitConnected(5000);
		boolean ok = write(p);
		if (ok) {
			packets.remove(packetId);
		}
		return ok ? 1 : 0;
	}

	/** @return 下一个收到的包的ID，没有时为 0 */
	public static long GetPacket() {
		Long id = received.poll();
		return id == null ? 0L : id.longValue();
	}

	/** 告诉服务器该推送消息已收到 */
	public static int SendAckPacket(long packetId) {
		Map<String, byte[]> p = packets.get(packetId);
		if (p == null) {
			return 0;
		}
		Map<String, byte[]> ack = new LinkedHashMap<String, byte[]>();
		put(ack, "xns", "XNS_CLIENT_MSG");
		put(ack, "cmd", "ACK_MSG");
		for (String k : new String[] { "touid", "appid", "msgid" }) {
			if (p.get(k) != null) {
				ack.put(k, p.get(k));
			}
		}
		return write(ack) ? 1 : 0;
	}

	public static int DestroyPacket(long packetId) {
		return packets.remove(packetId) == null ? 0 : 1;
	}

	public static int CloseSocket() {
		synchronized (lock) {
			closed = true;
			generation++;
			apps.clear();
			closeQuietly();
			if (worker != null) {
				worker.interrupt();
				worker = null;
			}
			lock.notifyAll();
		}
		received.clear();
		packets.clear();
		return 1;
	}

	private static void connectLoop(int gen) {
		while (!closed && gen == generation) {
			Socket s = new Socket();
			try {
				String host;
				int port;
				synchronized (lock) {
					host = serverHost;
					port = serverPort;
				}
				s.connect(new InetSocketAddress(host, port), 10000);
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				synchronized (lock) {
					if (closed || gen != generation) {
						s.close();
						return;
					}
					socket = s;
					out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
					for (List<String> app : new ArrayList<List<String>>(apps)) {
						register(app.get(0), app.get(1), "REGISTER_CLIENT");
					}
					lock.notifyAll();
				}
				while (!closed && gen == generation) {
					Map<String, byte[]> p = read(in);
					long id = nextPacketId.getAndIncrement();
					packets.put(id, p);
					received.add(id);
				}
			} catch (IOException e) {
				if (!closed) {
					Log.w(TAG, "message server: " + e.getMessage());
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "message server: " + e);
			} finally {
				synchronized (lock) {
					if (socket == s) {
						closeQuietly();
					} else {
						try {
							s.close();
						} catch (IOException e) {
						}
					}
				}
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void waitConnected(long millis) {
		long end = System.currentTimeMillis() + millis;
		synchronized (lock) {
			while (socket == null && !closed) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return;
				}
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static List<String> pair(String userId, String appId) {
		List<String> p = new ArrayList<String>(2);
		p.add(userId == null ? "" : userId);
		p.add(appId == null ? "" : appId);
		return p;
	}

	private static void addPair(String userId, String appId) {
		if (userId != null && appId != null) {
			apps.add(pair(userId, appId));
		}
	}

	private static int register(String userId, String appId, String cmd) {
		Map<String, byte[]> p = new LinkedHashMap<String, byte[]>();
		put(p, "xns", "XNS_ROUTER");
		put(p, "cmd", cmd);
		put(p, "uid", userId == null ? "" : userId);
		put(p, "appid", appId == null ? "" : appId);
		return write(p) ? 1 : 0;
	}

	private static void put(Map<String, byte[]> p, String name, String value) {
		p.put(name, value.getBytes(UTF8));
	}

	private static boolean write(Map<String, byte[]> p) {
		synchronized (lock) {
			if (out == null) {
				return false;
			}
			try {
				out.writeInt(p.size());
				for (Map.Entry<String, byte[]> e : p.entrySet()) {
					out.writeUTF(e.getKey());
					out.writeInt(e.getValue().length);
					out.write(e.getValue());
				}
				out.flush();
				return true;
			} catch (IOException e) {
				closeQuietly();
				return false;
			}
		}
	}

	private static Map<String, byte[]> read(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0 || n > 1000) {
			throw new IOException("bad packet");
		}
		Map<String, byte[]> p = new ConcurrentHashMap<String, byte[]>();
		for (int i = 0; i < n; i++) {
			String key = in.readUTF();
			int len = in.readInt();
			if (len < 0 || len > MAX_FIELD) {
				throw new IOException("bad field length");
			}
			byte[] v = new byte[len];
			in.readFully(v);
			p.put(key, v);
		}
		return p;
	}

	private static void closeQuietly() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		socket = null;
		out = null;
	}
}
