/*
 * Stand-in for the office server's network calls (协同): the methods of the app's
 * com.jh.c6.netcall.services.CallService. State:
 *   callContents  the calls: id, senderId, senderName, content, startTime, rootId (first call of
 *                 the thread it replies to), receivers (user ids), slaveList, senderDeleted
 *   calls         one entry per receiver: id, userId, callId, done (read); an unread entry's id is
 *                 the id of the unread tab's row, its callId the row's callContent
 *   callCollects  id, userId, callId
 * New ids come from callSeq. A call list is asked for by type: 0 unread, 1 received, 2 sent,
 * 3 collected (hasReaded 0 keeps unread ones only), newest first, a page of count after callID.
 */
package c6server;

import static c6server.C6Server.num;
import static c6server.C6Server.parseOrNull;
import static c6server.C6Server.reply;
import static c6server.C6Server.str;
import static c6server.C6Server.flag;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CallMethods {

	static void register(C6Server s) {
		// 开始通话: sendCall is the JSON text of SendCall
		s.put("startCall", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonElement sc = parseOrNull(str(req, "sendCall"));
			JsonObject send = sc != null && sc.isJsonObject() ? sc.getAsJsonObject() : new JsonObject();
			String content = str(send, "content").trim();
			JsonArray receivers = new JsonArray();
			for (String id : str(send, "receiver").split(",")) {
				JsonObject r = s.account(id.trim());
				if (r != null && !receivers.contains(r.get("userId"))) {
					receivers.add(r.get("userId"));
				}
			}
			if (content.isEmpty()) {
				return reply(0, "error_Content");
			}
			if (receivers.size() == 0) {
				return reply(0, "error_Receiver");
			}
			JsonObject father = call(s, str(send, "fatherId"));
			JsonObject c = new JsonObject();
			String id = nextId(s);
			c.addProperty("id", id);
			c.addProperty("senderId", str(acc, "userId"));
			c.addProperty("senderName", str(acc, "userName"));
			c.addProperty("content", content);
			c.addProperty("startTime", C6Server.now());
			c.addProperty("rootId", father == null ? id : str(father, "rootId"));
			c.add("receivers", receivers);
			JsonArray slaves = new JsonArray();
			if (send.has("additonsList") && send.get("additonsList").isJsonArray()) {
				for (JsonElement e : send.getAsJsonArray("additonsList")) {
					// a forwarded attachment is "id#name", an uploaded one its server path
					String[] p = e.getAsString().split("#", 2);
					JsonObject slave = new JsonObject();
					slave.addProperty("appSlaveID", p[0]);
					slave.addProperty("appSlaveName", p.length > 1 ? p[1] : p[0].substring(p[0].lastIndexOf('/') + 1));
					slaves.add(slave);
				}
			}
			c.add("slaveList", slaves);
			s.list("callContents").add(c);
			for (JsonElement r : receivers) {
				JsonObject entry = new JsonObject();
				entry.addProperty("id", nextId(s));
				entry.addProperty("userId", r.getAsString());
				entry.addProperty("callId", id);
				entry.addProperty("done", false);
				s.list("calls").add(entry);
			}
			return reply(1, id);
		});

		// 通话列表 -> ReturnCallListNew
		s.put("getCallListNew", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String userId = str(acc, "userId");
			int type = num(req, "type");
			String search = str(req, "searchStr");
			JsonArray all = new JsonArray();
			if (type == 0 || type == 1) {
				for (JsonElement e : s.mine("calls", userId)) {
					JsonObject entry = e.getAsJsonObject();
					if (num(req, "hasReaded") == 0 && flag(entry, "done")) {
						continue;
					}
					JsonObject c = call(s, str(entry, "callId"));
					all.add(item(s, c, type == 0 ? str(entry, "id") : str(c, "id"), flag(entry, "done") ? 1 : 0));
				}
			} else if (type == 2) {
				for (JsonElement e : s.list("callContents")) {
					JsonObject c = e.getAsJsonObject();
					if (userId.equals(str(c, "senderId")) && !flag(c, "senderDeleted")) {
						all.add(item(s, c, str(c, "id"), 1));
					}
				}
			} else {
				for (JsonElement e : s.mine("callCollects", userId)) {
					JsonObject c = call(s, str(e.getAsJsonObject(), "callId"));
					all.add(item(s, c, str(e.getAsJsonObject(), "id"), 1));
				}
			}
			JsonArray found = new JsonArray();
			for (JsonElement e : all) {
				JsonObject o = e.getAsJsonObject();
				if (search.isEmpty() || str(o, "content").contains(search) || str(o, "senderName").contains(search)) {
					found.add(o);
				}
			}
			// newest first; a later page starts after callID
			java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
			found.forEach(sorted::add);
			sorted.sort((a, b) -> Long.compare(id(b), id(a)));
			String after = str(req, "callID");
			JsonArray page = new JsonArray();
			for (JsonElement e : sorted) {
				if ((after.isEmpty() || id(e) < Long.parseLong(after)) && page.size() < Math.max(1, num(req, "count"))) {
					page.add(e);
				}
			}
			JsonObject r = reply(1, "");
			r.add("returnCallList", page);
			r.addProperty("totalCall", sorted.size());
			r.addProperty("lastCallId", page.size() == 0 ? "" : str(page.get(page.size() - 1).getAsJsonObject(), "id"));
			return r;
		});

		// 详情 -> DetailCallNew; mes "-1" when the unread entry was read or the collect removed
		s.put("getDetailCallNew", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String userId = str(acc, "userId");
			String id = str(req, "id");
			String fromType = str(req, "fromType");
			JsonObject c;
			if (fromType.equals("unRead")) {
				JsonObject entry = byId(s.mine("calls", userId), id);
				if (entry == null || flag(entry, "done")) {
					return reply(1, "-1");
				}
				c = call(s, str(entry, "callId"));
			} else if (fromType.equals("collect")) {
				JsonObject collect = byId(s.mine("callCollects", userId), id);
				if (collect == null) {
					return reply(1, "-1");
				}
				c = call(s, str(collect, "callId"));
			} else {
				c = call(s, id);
			}
			if (c == null) {
				return reply(0, "error_NoCall");
			}
			JsonObject r = reply(1, "");
			r.addProperty("sendId", str(c, "senderId"));
			r.addProperty("sender", str(c, "senderName"));
			r.addProperty("content", str(c, "content"));
			r.addProperty("startTime", str(c, "startTime"));
			r.add("slaveLists", c.get("slaveList"));
			JsonArray related = new JsonArray();
			for (JsonObject o : thread(s, c)) {
				JsonObject rc = new JsonObject();
				rc.addProperty("sender", str(o, "senderName"));
				rc.addProperty("content", str(o, "content"));
				rc.addProperty("startTime", str(o, "startTime"));
				rc.add("slaveList", o.get("slaveList"));
				related.add(rc);
			}
			r.add("relatedCallList", related);
			r.addProperty("relatedCallNum", related.size());
			r.addProperty("relatedPeopleNum", c.getAsJsonArray("receivers").size());
			return r;
		});

		// 相关历史 (id: a call id) -> ReturnRelatedCall
		s.put("getRelatedCall", req -> {
			JsonObject acc = s.signed(req);
			JsonObject c = call(s, str(req, "id"));
			if (acc == null || c == null) {
				return reply(0, acc == null ? C6Server.ERROR_ID_OR_PASS : "error_NoCall");
			}
			JsonArray list = new JsonArray();
			for (JsonObject o : thread(s, c)) {
				list.add(item(s, o, str(o, "id"), 1));
			}
			JsonObject r = reply(1, "");
			r.add("returnRelatedCallList", list);
			return r;
		});

		// 相关联系人 (id: a call id) -> ReturnRelatedPeopleNew: the receivers, hasRead 1 once read
		s.put("getRelatedPeopleNew", req -> {
			JsonObject acc = s.signed(req);
			JsonObject c = call(s, str(req, "id"));
			if (acc == null || c == null) {
				return reply(0, acc == null ? C6Server.ERROR_ID_OR_PASS : "error_NoCall");
			}
			JsonArray people = new JsonArray();
			for (JsonElement e : c.getAsJsonArray("receivers")) {
				JsonObject p = new JsonObject();
				p.addProperty("ID", e.getAsString());
				p.addProperty("name", str(s.account(e.getAsString()), "userName"));
				boolean read = false;
				for (JsonElement x : s.mine("calls", e.getAsString())) {
					read |= str(x.getAsJsonObject(), "callId").equals(str(c, "id")) && flag(x.getAsJsonObject(), "done");
				}
				p.addProperty("hasRead", read ? 1 : 0);
				people.add(p);
			}
			JsonObject r = reply(1, "");
			r.add("realtedPeopleList", people);
			return r;
		});

		// 置为已阅: id is an unread entry's id, a call id or a collect id of the user
		s.put("setHasReaded", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String userId = str(acc, "userId");
			String callId = callIdOf(s, userId, str(req, "id"));
			for (JsonElement e : s.mine("calls", userId)) {
				if (str(e.getAsJsonObject(), "callId").equals(callId)) {
					e.getAsJsonObject().addProperty("done", true);
				}
			}
			return reply(1, "");
		});

		// 收藏: mes is the collect's id (collecting an unread call reads it)
		s.put("setCollectCall", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String userId = str(acc, "userId");
			String callId = callIdOf(s, userId, str(req, "id"));
			if (call(s, callId) == null) {
				return reply(0, "error_NoCall");
			}
			for (JsonElement e : s.mine("calls", userId)) {
				if (str(e.getAsJsonObject(), "callId").equals(callId)) {
					e.getAsJsonObject().addProperty("done", true);
				}
			}
			for (JsonElement e : s.mine("callCollects", userId)) {
				if (str(e.getAsJsonObject(), "callId").equals(callId)) {
					return reply(1, str(e.getAsJsonObject(), "id"));
				}
			}
			JsonObject collect = new JsonObject();
			collect.addProperty("id", nextId(s));
			collect.addProperty("userId", userId);
			collect.addProperty("callId", callId);
			s.list("callCollects").add(collect);
			return reply(1, str(collect, "id"));
		});

		// 取消收藏 (id: the collect's id)
		s.put("setDeleteCollect", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject collect = byId(s.mine("callCollects", str(acc, "userId")), str(req, "id"));
			if (collect == null) {
				return reply(0, "error_NoCollect");
			}
			s.list("callCollects").remove(collect);
			return reply(1, "");
		});

		// 删除通话: the sender's own call leaves the sent list (receivers keep it)
		s.put("deleteCall", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject c = call(s, str(req, "id"));
			if (c == null || !str(c, "senderId").equals(str(acc, "userId"))) {
				return reply(0, "error_NoCall");
			}
			c.addProperty("senderDeleted", true);
			return reply(1, "");
		});
	}

	/** A list row (CallNew) of call c under the row id rowId. */
	private static JsonObject item(C6Server s, JsonObject c, String rowId, int isRead) {
		JsonObject o = new JsonObject();
		o.addProperty("id", rowId);
		o.addProperty("callContent", str(c, "id"));
		for (String k : new String[] { "senderId", "senderName", "content", "startTime" }) {
			o.addProperty(k, str(c, k));
		}
		o.addProperty("isRead", isRead);
		o.add("slaveList", c.get("slaveList"));
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (JsonElement e : c.getAsJsonArray("receivers")) {
			ids.append(ids.length() > 0 ? "," : "").append(e.getAsString());
			names.append(names.length() > 0 ? "," : "").append(str(s.account(e.getAsString()), "userName"));
		}
		o.addProperty("relatedPeopleId", ids.toString());
		o.addProperty("relatedPeopleName", names.toString());
		// the newest other call of the thread
		java.util.List<JsonObject> others = thread(s, c);
		if (!others.isEmpty()) {
			JsonObject first = others.get(others.size() - 1);
			o.addProperty("firstRCsender", str(first, "senderName"));
			o.addProperty("firstRCContent", str(first, "content"));
			o.addProperty("firstRCTime", str(first, "startTime"));
		}
		return o;
	}

	/** The other calls of c's thread, oldest first. */
	private static java.util.List<JsonObject> thread(C6Server s, JsonObject c) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : s.list("callContents")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "rootId").equals(str(c, "rootId")) && !str(o, "id").equals(str(c, "id"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The call id that a row id of the user stands for: an entry's or a collect's call, else itself. */
	private static String callIdOf(C6Server s, String userId, String id) {
		JsonObject o = byId(s.mine("calls", userId), id);
		if (o == null) {
			o = byId(s.mine("callCollects", userId), id);
		}
		return o == null ? id : str(o, "callId");
	}

	private static JsonObject call(C6Server s, String id) {
		return byId(s.list("callContents"), id);
	}

	private static JsonObject byId(JsonArray list, String id) {
		for (JsonElement e : list) {
			if (!id.isEmpty() && id.equals(str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static long id(JsonElement e) {
		return Long.parseLong(str(e.getAsJsonObject(), "id"));
	}

	private static String nextId(C6Server s) {
		int n = num(s.state(), "callSeq") + 1;
		s.state().addProperty("callSeq", n);
		return String.valueOf(n);
	}
}
