/*
 * Stand-in for the office server's file pages and the heartbeat: uploads posted to
 * <base>/JHSoft.WCF/UploadFile.aspx, UploadFileForSite.aspx and <base>/Upload.WCF/UploadFile.aspx
 * (the body is the file's bytes, the reply the new file's id as text, with the file's extension
 * (F007.mp3); an empty reply is a refusal:
 * a bad sign, an empty file),
 * downloads from <base>/JHSoft.WCF/FileOutSteam.aspx?FileID=<id>&sign=... (the bytes; 404 for an
 * unknown id, 403 for a bad sign), and getSystemMessage, the unread counts HeartService asks for
 * (their rule, unread, also serves getUnreadNew and the login reply).
 * Files are kept in the state's "files" list: id, name, userId, moduletype, size, data (base64).
 */
package c6server;

import static c6server.C6Server.ERROR_ID_OR_PASS;
import static c6server.C6Server.reply;
import static c6server.C6Server.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AttachmentMethods {

	/** Unread kinds: the request's cursor, the reply's count and total. */
	private static final String[][] KINDS = {
			{ "lastCallTime", "callNum", "callNumTotal" },
			{ "lastWkTime", "wfNum", "wfNumTotal" },
			{ "lastTaskTime", "taskNum", "taskNumTotal" },
			{ "lastMessageTime", "messageNum", "messageNumTotal" } };

	static void register(C6Server s) {
		// 上传: name is the file name in Base64 (attachments), plain (site pictures) or URL-encoded
		C6Server.Route upload = (ex, lower) -> {
			Map<String, String> q = query(ex);
			// the Upload.WCF page (UploadService2) is posted to without a sign
			boolean open = ex.getRequestURI().getPath().toLowerCase().contains("/upload.wcf/");
			JsonObject acc = open ? new JsonObject() : s.signed(signReq(q));
			byte[] body = C6Server.readAll(ex.getRequestBody());
			if (acc == null || body.length == 0 || !"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				C6Server.send(ex, 200, "text/plain; charset=utf-8", "");
				return;
			}
			JsonObject f = new JsonObject();
			String name = fileName(q);
			name = name.substring(name.lastIndexOf('/') + 1);
			// the id keeps the file's extension: readers take the file type from the text after its last "."
			String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
			f.addProperty("id", "F" + String.format("%03d", s.list("files").size() + 1) + ext);
			f.addProperty("name", name);
			f.addProperty("userId", str(acc, "userId"));
			f.addProperty("moduletype", q.getOrDefault("moduletype", ""));
			f.addProperty("size", body.length);
			f.addProperty("data", Base64.getEncoder().encodeToString(body));
			s.list("files").add(f);
			C6Server.send(ex, 200, "text/plain; charset=utf-8", str(f, "id"));
		};
		s.route("/uploadfile.aspx", upload);
		s.route("/uploadfileforsite.aspx", upload);

		// 下载: the stored file's bytes
		s.route("/fileoutsteam.aspx", (ex, lower) -> {
			Map<String, String> q = query(ex);
			if (s.signed(signReq(q)) == null) {
				C6Server.send(ex, 403, "text/plain; charset=utf-8", ERROR_ID_OR_PASS);
				return;
			}
			for (JsonElement e : s.list("files")) {
				if (str(e.getAsJsonObject(), "id").equals(q.get("FileID"))) {
					byte[] bytes = Base64.getDecoder().decode(str(e.getAsJsonObject(), "data"));
					ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
					ex.sendResponseHeaders(200, bytes.length);
					OutputStream out = ex.getResponseBody();
					out.write(bytes);
					out.close();
					return;
				}
			}
			byte[] picture = PortalMethods.picture(s, q);
			if (picture != null) {
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, picture.length);
				ex.getResponseBody().write(picture);
				ex.getResponseBody().close();
				return;
			}
			C6Server.send(ex, 404, "text/plain; charset=utf-8", "no such file");
		});

		// 系统消息: the user's unread counts and the server's time (the client's next cursor)
		s.put("getSystemMessage", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			JsonObject r = unread(s, str(acc, "userId"), req);
			r.addProperty("serviceTime", C6Server.now());
			return r;
		});
	}

	/**
	 * The one rule of the unread counts (getSystemMessage, getUnreadNew, the login reply): per kind the
	 * user's open items (total) and those newer than the request's cursor (count; items without a time
	 * are older than any cursor), with the newest new call. The items as their parts keep them:
	 * 协同 the unread calls (startCall's entry per receiver, cleared by setHasReaded; the call's startTime),
	 * 待办流程 the workflows waiting at the user (as getWFList lists them; arrive), 任务 the unread tasks
	 * (as the task list's 未读任务; time), 待阅消息 the unread workflow messages (time).
	 */
	static JsonObject unread(C6Server s, String userId, JsonObject req) {
		List<List<JsonObject>> kinds = new ArrayList<>();
		for (int k = 0; k < KINDS.length; k++) {
			kinds.add(new ArrayList<>());
		}
		for (JsonElement e : s.mine("calls", userId)) {
			for (JsonElement c : s.list("callContents")) {
				if (!C6Server.flag(e.getAsJsonObject(), "done")
						&& str(c.getAsJsonObject(), "id").equals(str(e.getAsJsonObject(), "callId"))) {
					JsonObject item = new JsonObject();
					item.addProperty("time", str(c.getAsJsonObject(), "startTime"));
					item.addProperty("title", str(c.getAsJsonObject(), "content"));
					kinds.get(0).add(item);
				}
			}
		}
		for (JsonElement e : s.list("workflows")) {
			if (WorkFlowMethods.waiting(e.getAsJsonObject(), userId)) {
				JsonObject item = new JsonObject();
				item.addProperty("time", str(e.getAsJsonObject(), "arrive"));
				kinds.get(1).add(item);
			}
		}
		for (JsonElement e : s.list("tasks")) {
			if (TaskMethods.unread(e.getAsJsonObject(), userId)) {
				kinds.get(2).add(e.getAsJsonObject());
			}
		}
		for (JsonElement e : s.mine("wfMessages", userId)) {
			if (!C6Server.flag(e.getAsJsonObject(), "read")) {
				kinds.get(3).add(e.getAsJsonObject());
			}
		}
		JsonObject r = reply(1, "");
		for (int k = 0; k < KINDS.length; k++) {
			int fresh = 0;
			for (JsonObject item : kinds.get(k)) {
				String time = str(item, "time");
				if (!time.isEmpty() && time.compareTo(str(req, KINDS[k][0])) > 0) {
					fresh++;
					if (k == 0 && time.compareTo(str(r, "firstCallSendTime")) > 0) {
						r.addProperty("firstCallSendTime", time);
						r.addProperty("firstCallContent", str(item, "title"));
					}
				}
			}
			r.addProperty(KINDS[k][1], fresh);
			r.addProperty(KINDS[k][2], kinds.get(k).size());
		}
		return r;
	}

	private static JsonObject signReq(Map<String, String> q) {
		JsonObject req = new JsonObject();
		req.addProperty("sign", q.getOrDefault("sign", ""));
		return req;
	}

	private static String fileName(Map<String, String> q) {
		String base64 = "callordiary".equals(q.get("moduletype")) ? q.get("name") : q.get("fileName");
		if (base64 != null) {
			return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
		}
		return URLDecoder.decode(q.getOrDefault("name", ""), Charset.forName("GBK"));
	}

	/** The query's parameters; only the sign is URL-decoded (Base64 names come unencoded). */
	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String v = pair.substring(eq + 1);
				q.put(pair.substring(0, eq), pair.startsWith("sign=") ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
			}
		}
		return q;
	}
}
