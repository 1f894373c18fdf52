/*
 * Stand-in for the office server: the C6 JSON service the app posts to at
 * <base>/JHSoft.WCF/POSTServiceForAndroid.svc/<Method> (plus the GET of
 * <base>/Jhsoft.Web.login/PassWord.aspx). Replies are computed from the request and from
 * in-memory state seeded from stubs/c6server/seed.json; JSON keys are the Java field names
 * of the app's entity classes (the app parses with Gson by field name).
 *
 * Adding a method: put("<Method>", req -> { ... return reply; }) in registerMethods().
 * Adding a GET page (a file the app downloads): page("<Name>.aspx", (query, body) -> bytes or null).
 */
package c6server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class C6Server {

	/** A page answered outside the service path (whole exchange: any method, any reply). */
	interface Route {
		void handle(HttpExchange ex, String lowerPath) throws Exception;
	}

	/** One service method: request body (a JSON object) in, reply entity out. */
	public interface Method {
		JsonObject call(JsonObject req) throws Exception;
	}

	public static final String SERVICE_PATH = "/jhsoft.wcf/postserviceforandroid.svc/";
	public static final String PASSWORD_PAGE = "/jhsoft.web.login/password.aspx";
	public static final String DEFAULT_SEED = "stubs/c6server/seed.json";
	/** The mes the app shows for an unknown account or a wrong password. */
	public static final String ERROR_ID_OR_PASS = "error_IdOrPas";
	/** Module flags of ModuleAuthority (an account's "modules" names those set to 1). */
	static final String[] MODULES = { "indDiary", "sysFlow", "hasCRM", "infoMessage",
			"commCall", "hasNotify", "jhDataCollector", "hasSiteControls" };

	/** A page outside the C6 service (the framework's services, file downloads): the raw reply, null = 404. */
	public interface Page {
		byte[] call(String query, byte[] body) throws Exception;
	}

	private final Gson gson = new Gson();
	private final Map<String, Method> methods = new HashMap<>();
	private final Map<String, Page> pages = new HashMap<>();
	/** Routes by a lower-case piece of the path, tried before the service methods. */
	private final Map<String, Route> routes = new HashMap<>();
	/** The whole state: the seed file's object, changed in place by the write methods. */
	private final JsonObject data;
	private final int requestedPort;
	/** SMS cursors answered ("userId time") -> how many messages "smsAnswers" held then. */
	private final Map<String, Integer> smsCursors = new HashMap<>();
	private HttpServer server;

	public C6Server(int port) throws IOException {
		this(port, DEFAULT_SEED);
	}

	public C6Server(int port, String seedPath) throws IOException {
		this.requestedPort = port;
		String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
		this.data = JsonParser.parseString(seed).getAsJsonObject();
		registerMethods();
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(requestedPort), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public int getPort() {
		return server != null ? server.getAddress().getPort() : requestedPort;
	}

	/** Adds or replaces a method (also for tests). */
	public void put(String name, Method m) {
		methods.put(name.toLowerCase(Locale.ROOT), m);
	}

	/** Adds a page answering the requests to that path (any method, case-insensitive). */
	void page(String path, Page p) {
		pages.put(path.toLowerCase(Locale.ROOT), p);
	}

	/** Answers every request whose lower-case path contains that piece. */
	void route(String lowerPathPiece, Route r) {
		routes.put(lowerPathPiece, r);
	}

	/** The method of that name (null if none), e.g. to extend it. */
	Method method(String name) {
		return methods.get(name.toLowerCase(Locale.ROOT));
	}

	/** The state, for tests that check what a write changed. */
	public JsonObject state() {
		return data;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		C6Server s = args.length > 1 ? new C6Server(port, args[1]) : new C6Server(port);
		s.start();
		System.out.println("C6Server listening on port " + s.getPort());
	}

	// ---------------------------------------------------------------- methods

	private void registerMethods() {
		// 登录: sign = loginCode$SHA1HEX(password), loginReq = JSON text of LoginReq
		put("LoginNew", req -> {
			JsonObject acc = signed(req);
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			JsonObject r = reply(1, "");
			acc.add("lastLoginReq", parseOrNull(str(req, "loginReq")));
			acc.addProperty("online", true);
			String userId = str(acc, "userId");
			JsonObject company = data.getAsJsonObject("company");

			JsonObject info = new JsonObject();
			info.addProperty("userId", userId);
			info.addProperty("userName", str(acc, "userName"));
			info.addProperty("deptId", str(acc, "deptId"));
			info.addProperty("ownMobileNumber", str(acc, "mobile"));
			info.addProperty("firstOrNewPass", flag(acc, "mustChangePass") ? "FirstLogin" : "");
			info.addProperty("minLenPass", str(company, "minLenPass"));
			r.add("accountInfo", info);

			JsonObject bus = new JsonObject();
			bus.addProperty("authorityBind", 0);
			bus.addProperty("rightful", 1);
			bus.addProperty("companyBind", 0);
			bus.addProperty("isVisited", flag(acc, "visited") ? 1 : 0);
			JsonObject unread = AttachmentMethods.unread(this, userId, new JsonObject());
			bus.addProperty("taskCount", num(unread, "taskNumTotal"));
			bus.addProperty("workCount", num(unread, "wfNumTotal"));
			bus.addProperty("mesCount", num(unread, "callNumTotal"));
			bus.addProperty("messageCount", num(unread, "messageNumTotal"));
			bus.add("firstCallSendTime", unread.get("firstCallSendTime"));
			bus.add("firstCallContent", unread.get("firstCallContent"));
			bus.add("xxfbMessageCountList", new JsonArray());
			r.add("accountBuiness", bus);

			JsonObject order = new JsonObject();
			order.addProperty("logTitle", str(company, "logTitle"));
			r.add("companyInfoOrder", order);

			r.add("moduleAuthority", moduleAuthority(acc));
			r.add("mainModules", new JsonArray());
			r.add("picNews", new JsonArray());
			return r;
		});

		// 服务器版本: sign checked, mes = version text ("V6.5")
		put("GetServerVison", req -> signed(req) == null ? reply(0, ERROR_ID_OR_PASS)
				: reply(1, str(data, "serverVersion")));

		// 终端注册 (push device): remembered per user
		put("RegDevice", req -> {
			JsonObject acc = account(str(req, "UserID"));
			if (acc == null || str(req, "UDID").isEmpty()) {
				return reply(0, "error_Device");
			}
			JsonObject dev = new JsonObject();
			for (String k : new String[] { "UDID", "BaiduChannelID", "BaiduUserID", "BaiduAppID" }) {
				dev.addProperty(k, str(req, k));
			}
			dev.add("DeviceType", req.get("DeviceType"));
			acc.add("device", dev);
			return reply(1, "");
		});

		// 短信次数 -> CallCount.callCount
		put("GetCallSmsCount", req -> {
			JsonObject acc = account(str(req, "UserCode"));
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			JsonObject r = reply(1, "");
			r.addProperty("callCount", str(acc, "smsCount"));
			return r;
		});

		// 自动升级 -> VersionInfo (the app posts an empty body)
		put("autoUpdate", req -> {
			JsonObject r = reply(1, "");
			for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("clientVersion").entrySet()) {
				r.add(e.getKey(), e.getValue());
			}
			return r;
		});

		// 退出登录: sign = login code (or the full sign)
		put("ExitLogin", req -> {
			String sign = str(req, "sign");
			JsonObject acc = account(sign.contains("$") ? sign.substring(0, sign.indexOf('$')) : sign);
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			acc.addProperty("online", false);
			return reply(1, "");
		});

		// 修改密码: oldPass is the plain (or SHA-1 hex) current password, as is the sign's hash;
		// the app shows a refusal's mes as it is
		put("changePassword", req -> {
			JsonObject acc = signed(req);
			String oldPass = str(req, "oldPass");
			String newPass = str(req, "newPass");
			String pass = str(acc, "password");
			if (acc == null || !oldPass.equals(pass) && !oldPass.equalsIgnoreCase(sha1Hex(pass))) {
				return reply(0, "原密码错误");
			}
			if (newPass.isEmpty() || newPass.length() < num(data.getAsJsonObject("company"), "minLenPass")) {
				return reply(0, "新密码长度不足");
			}
			acc.addProperty("password", newPass);
			acc.addProperty("mustChangePass", false);
			return reply(1, "");
		});

		// 未读数 (UnReadCountNew): counts from state (系统消息 getSystemMessage: AttachmentMethods)
		put("getUnreadNew", req -> counts(req));

		// 通讯录下载: gzip of a JSON text with departs / companyContacts / ownContacts /
		// publicContacts / crmContacts, paged by count (page index) and size
		put("getContactsNewEst", req -> {
			JsonObject acc = signed(req);
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			int index = num(req, "count");
			int size = num(req, "size");
			JsonObject inner = reply(1, "");
			for (String k : new String[] { "hasCompanyMore", "hasDepartMore", "hasOWnMore",
					"hasPublicMore", "hasCrmMore" }) {
				inner.addProperty(k, false);
			}
			if (num(req, "hasDepartMore") == 1) {
				inner.add("departs", data.getAsJsonArray("departments"));
				inner.add("stations", list("stations"));
				inner.add("positions", list("positions"));
			} else if (num(req, "hasCompanyMore") == 1) {
				page(inner, "companyContacts", "hasCompanyMore", companyContacts(), index, size);
			} else if (num(req, "hasOwnMore") == 1) {
				page(inner, "ownContacts", "hasOWnMore", ownContacts(str(acc, "userId")), index, size);
				inner.add("addressListGroupInfos", ContactsMethods.groups(this, str(acc, "userId")));
			} else if (num(req, "hasPublicMore") == 1) {
				page(inner, "publicContacts", "hasPublicMore", list("publicContacts"), index, size);
			} else if (num(req, "hasCustomerMore") == 1) {
				page(inner, "crmContacts", "hasCrmMore", list("crmContacts"), index, size);
			}
			JsonObject r = reply(1, "");
			r.add("contactInfo", gson.toJsonTree(gzip(gson.toJson(inner))));
			return r;
		});

		// 短信回复 (AnswerSmsInfos): the user's stored messages after the lastTime the app sends (all without one); a
		// lastTime this server answered stands for the messages stored until then (smsCursor), so a reply stored in
		// the same second, after it, comes once with the next poll; another one is compared with the messages' times
		put("getAnswerSms", req -> {
			JsonObject acc = signed(req);
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
			String user = str(acc, "userId");
			String last = str(req, "lastTime");
			Integer stored = smsCursors.get(user + " " + last);
			JsonArray all = list("smsAnswers");
			JsonArray newer = new JsonArray();
			for (int i = 0; i < all.size(); i++) {
				JsonObject m = all.get(i).getAsJsonObject();
				if (user.equals(str(m, "userId")) && (last.isEmpty()
						|| (stored != null ? i >= stored : f.parse(str(m, "smsTime")).after(f.parse(last))))) {
					newer.add(m);
				}
			}
			JsonObject r = reply(1, "");
			r.addProperty("time", smsCursor(user));
			r.add("answerSmsInfos", newer);
			return r;
		});
		SecurityMethods.register(this);
		DiaryMethods.register(this);
		TaskMethods.register(this);
		KnowledgeMethods.register(this);
		CallMethods.register(this);
		FrameworkMethods.register(this);
		AppStoreMethods.register(this);
		WorkFlowMethods.register(this);
		SiteMethods.register(this);
		ContactsMethods.register(this);
		SmsMethods.register(this);
		AttachmentMethods.register(this);
		AdvertisementMethods.register(this);
		WorkFlowBMethods.register(this);
		PortalMethods.register(this);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase(Locale.ROOT);
			if (lower.endsWith(PASSWORD_PAGE)) {
				// 检查IP段地址: any short non-empty text; here the address the client used
				send(ex, 200, "text/plain; charset=utf-8", "http://" + ex.getRequestHeaders().getFirst("Host"));
				return;
			}
			Page page = pages.get(lower);
			if (page != null) {
				byte[] out;
				synchronized (data) {
					out = page.call(ex.getRequestURI().getRawQuery(), readAll(ex.getRequestBody()));
				}
				if (out == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found: " + ex.getRequestURI());
				} else {
					ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
					ex.sendResponseHeaders(200, out.length);
					ex.getResponseBody().write(out);
					ex.getResponseBody().close();
				}
				return;
			}
			for (Map.Entry<String, Route> r : routes.entrySet()) {
				if (lower.contains(r.getKey())) {
					r.getValue().handle(ex, lower);
					return;
				}
			}
			int at = lower.indexOf(SERVICE_PATH);
			Method m = at < 0 ? null : methods.get(lower.substring(at + SERVICE_PATH.length()));
			if (m == null || !"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				send(ex, 404, "text/plain; charset=utf-8", "unknown method: " + path);
				return;
			}
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
			JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			JsonObject reply;
			synchronized (data) {
				reply = m.call(req);
			}
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	// ---------------------------------------------------------------- state helpers

	/** MessagesInfo: success 1 ok / 0 refused, mes the message or error key. */
	static JsonObject reply(int success, String mes) {
		JsonObject r = new JsonObject();
		r.addProperty("success", success);
		r.addProperty("mes", mes);
		return r;
	}

	/** The account named by a login code or a user id (login codes ignore case). */
	JsonObject account(String codeOrId) {
		if (codeOrId == null || codeOrId.isEmpty()) {
			return null;
		}
		for (JsonElement e : list("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (codeOrId.equalsIgnoreCase(str(a, "loginCode")) || codeOrId.equals(str(a, "userId"))) {
				return a;
			}
		}
		return null;
	}

	/** The account of a request's sign "<loginCode or userId>$<SHA-1 hex of password>", or null. */
	JsonObject signed(JsonObject req) {
		String sign = str(req, "sign");
		int d = sign.indexOf('$');
		if (d <= 0 || d == sign.length() - 1) {
			return null;
		}
		JsonObject acc = account(sign.substring(0, d));
		if (acc == null || !sign.substring(d + 1).equalsIgnoreCase(sha1Hex(str(acc, "password")))) {
			return null;
		}
		return acc;
	}

	JsonObject moduleAuthority(JsonObject acc) {
		JsonObject m = new JsonObject();
		for (String name : MODULES) {
			m.addProperty(name, 0);
		}
		if (acc.has("modules")) {
			for (JsonElement e : acc.getAsJsonArray("modules")) {
				m.addProperty(e.getAsString(), 1);
			}
		}
		return m;
	}

	/** Counts of the signed user's open items (UnReadCountNew), by the heartbeat's rule. */
	JsonObject counts(JsonObject req) {
		JsonObject acc = signed(req);
		if (acc == null) {
			return reply(0, ERROR_ID_OR_PASS);
		}
		JsonObject r = AttachmentMethods.unread(this, str(acc, "userId"), req);
		r.addProperty("serviceTime", now());
		return r;
	}

	/** Company contacts computed from the accounts and departments. */
	JsonArray companyContacts() {
		JsonArray out = new JsonArray();
		int order = 0;
		for (JsonElement e : list("accounts")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject c = new JsonObject();
			c.addProperty("id", str(a, "userId"));
			c.addProperty("name", str(a, "userName"));
			c.addProperty("departId", str(a, "deptId"));
			c.addProperty("departName", deptName(str(a, "deptId")));
			c.addProperty("mainDep", "1");
			c.addProperty("duty", str(a, "duty"));
			c.addProperty("mobile", str(a, "mobile"));
			c.addProperty("userOrder", String.valueOf(++order));
			out.add(c);
		}
		return out;
	}

	JsonArray ownContacts(String userId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list("ownContacts")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			if (userId.equals(str(c, "ownerId"))) {
				c.remove("ownerId");
				if (c.has("groupIds")) {
					c.add("groupNames", ContactsMethods.groupNames(this, c.getAsJsonArray("groupIds")));
				}
				out.add(c);
			}
		}
		return out;
	}

	String deptName(String deptId) {
		for (JsonElement e : list("departments")) {
			if (deptId.equals(str(e.getAsJsonObject(), "deptId"))) {
				return str(e.getAsJsonObject(), "deptName");
			}
		}
		return "";
	}

	/** Puts page <index> of <size> items under key and sets moreKey when items remain. */
	static void page(JsonObject out, String key, String moreKey, JsonArray all, int index, int size) {
		JsonArray items = new JsonArray();
		int from = Math.max(0, index) * Math.max(1, size);
		int to = Math.min(all.size(), from + Math.max(1, size));
		for (int i = from; i < to; i++) {
			items.add(all.get(i));
		}
		out.add(key, items);
		out.addProperty(moreKey, to < all.size());
	}

	/** A named list of the state (an empty one is created when missing). */
	JsonArray list(String name) {
		if (!data.has(name) || !data.get(name).isJsonArray()) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The time now, kept as the user's SMS cursor: it stands for the messages stored until now. */
	String smsCursor(String userId) {
		String time = now();
		smsCursors.put(userId + " " + time, list("smsAnswers").size());
		return time;
	}

	/** Items of a list that belong to userId. */
	JsonArray mine(String name, String userId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(name)) {
			if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
				out.add(e);
			}
		}
		return out;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String key) {
		String s = str(o, key);
		try {
			return s.isEmpty() ? 0 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean flag(JsonObject o, String key) {
		return "true".equalsIgnoreCase(str(o, key)) || "1".equals(str(o, key));
	}

	static JsonElement parseOrNull(String text) {
		try {
			return text.isEmpty() ? null : JsonParser.parseString(text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Upper-case hex of the SHA-1 of the UTF-8 text, as the app's BaseEncrypt makes it. */
	public static String sha1Hex(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(buf);
		gz.write(text.getBytes(StandardCharsets.UTF_8));
		gz.close();
		return buf.toByteArray();
	}
}
