/*
 * Stand-in for the office server's knowledge methods, as com.jh.c6.knowledge.webservices.KnowledgeService
 * posts them: getKnowledgeMaps (the category tree), getKnowledgeList (kType hot / recommend / station),
 * getSearchKnowledgeList, getDetailDnowledge (reading counts one more read) and PowerApply (an access
 * request, stored). State: "knowledgeMaps", "knowledge" (items; "readers" empty = everyone may read),
 * "knowledgeApplies".
 */
package c6server;

import static c6server.C6Server.flag;
import static c6server.C6Server.num;
import static c6server.C6Server.reply;
import static c6server.C6Server.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class KnowledgeMethods {

	static void register(C6Server s) {
		s.put("getKnowledgeMaps", req -> {
			if (s.signed(req) == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject r = reply(1, "");
			r.add("mapInfos", s.list("knowledgeMaps"));
			return r;
		});

		// kType hot: every item by read count; recommend: recommended items; station: items for the user's duty
		s.put("getKnowledgeList", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String kType = str(req, "kType");
			List<JsonObject> items = new ArrayList<>();
			for (JsonElement e : s.list("knowledge")) {
				JsonObject k = e.getAsJsonObject();
				if (kType.equals("hot") || (kType.equals("recommend") && flag(k, "recommend"))
						|| (kType.equals("station") && k.has("posts")
								&& k.getAsJsonArray("posts").toString().contains("\"" + str(acc, "duty") + "\""))) {
					items.add(k);
				}
			}
			return infos(acc, items, kType.equals("hot"), req);
		});

		// NodeCode: the category and its sub-categories; title/author: parts of them; deptIds: A','B
		s.put("getSearchKnowledgeList", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String node = given(req, "NodeCode");
			String depts = given(req, "deptIds");
			List<JsonObject> items = new ArrayList<>();
			for (JsonElement e : s.list("knowledge")) {
				JsonObject k = e.getAsJsonObject();
				if (str(k, "nodeCode").startsWith(node) && str(k, "title").contains(given(req, "title"))
						&& str(k, "author").contains(given(req, "author"))
						&& (depts.isEmpty() || Arrays.asList(depts.split("','")).contains(str(k, "deptId")))) {
					items.add(k);
				}
			}
			return infos(acc, items, false, req);
		});

		s.put("getDetailDnowledge", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject k = item(s, str(req, "knowlwdgeId"));
			if (k == null) {
				return reply(0, "知识不存在");
			}
			if (!mayRead(acc, k)) {
				return reply(0, "没有查看权限");
			}
			k.addProperty("readNumber", num(k, "readNumber") + 1);
			JsonObject r = reply(1, "");
			r.addProperty("author", str(k, "author"));
			r.addProperty("publishTime", str(k, "publishTime"));
			r.addProperty("htmlContent", str(k, "htmlContent"));
			r.add("docContent", new JsonArray());
			r.add("slaves", slaves(k));
			JsonArray relatives = new JsonArray();
			for (JsonElement e : s.list("knowledge")) {
				JsonObject o = e.getAsJsonObject();
				if (o != k && str(o, "nodeCode").equals(str(k, "nodeCode"))) {
					JsonObject rel = new JsonObject();
					rel.addProperty("id", str(o, "knowledgeId"));
					rel.addProperty("title", str(o, "title"));
					relatives.add(rel);
				}
			}
			r.add("relatives", relatives);
			return r;
		});

		s.put("PowerApply", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject k = item(s, str(req, "knowledgeId"));
			String userId = str(acc, "userId");
			if (k == null) {
				return reply(0, "知识不存在");
			}
			if (str(req, "reson").trim().isEmpty()) {
				return reply(0, "申请理由不能为空");
			}
			if (mayRead(acc, k)) {
				return reply(0, "已有查看权限");
			}
			for (JsonElement e : s.list("knowledgeApplies")) {
				JsonObject a = e.getAsJsonObject();
				if (str(a, "userId").equals(userId) && str(a, "knowledgeId").equals(str(k, "knowledgeId"))) {
					return reply(0, "已申请，请等待管理员审批");
				}
			}
			JsonObject a = new JsonObject();
			a.addProperty("knowledgeId", str(k, "knowledgeId"));
			a.addProperty("userId", userId);
			a.addProperty("reson", str(req, "reson"));
			a.addProperty("time", C6Server.now());
			s.list("knowledgeApplies").add(a);
			return reply(1, "申请已提交");
		});
	}

	/** A request value, "" for a missing or "null" one. */
	private static String given(JsonObject req, String key) {
		String v = str(req, key);
		return v.equals("null") ? "" : v;
	}

	private static JsonObject item(C6Server s, String id) {
		for (JsonElement e : s.list("knowledge")) {
			if (str(e.getAsJsonObject(), "knowledgeId").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean mayRead(JsonObject acc, JsonObject k) {
		JsonArray readers = k.getAsJsonArray("readers");
		return readers == null || readers.size() == 0 || readers.toString().contains("\"" + str(acc, "userId") + "\"");
	}

	private static JsonArray slaves(JsonObject k) {
		return k.has("slaves") ? k.getAsJsonArray("slaves") : new JsonArray();
	}

	/**
	 * One page of KnowledgeLists: sorted newest first (hot: most read first); kTime is the anchor the
	 * list sent (a read count or a publish time); getType new = after the anchor, more = from the anchor
	 * on, leaving out kIds (items already shown), init = from the start; at most count items.
	 */
	private static JsonObject infos(JsonObject acc, List<JsonObject> items, boolean hot, JsonObject req) {
		Comparator<JsonObject> byTime = Comparator.comparing(k -> str(k, "publishTime"));
		Comparator<JsonObject> byRead = Comparator.comparingInt(k -> num(k, "readNumber"));
		items.sort((hot ? byRead.thenComparing(byTime) : byTime).reversed());
		String anchor = given(req, "kTime");
		boolean reads = anchor.matches("-?\\d+");
		String getType = str(req, "getType");
		List<String> kIds = Arrays.asList(given(req, "kIds").split(","));
		JsonArray out = new JsonArray();
		for (JsonObject k : items) {
			if (out.size() >= Math.max(1, num(req, "count"))) {
				break;
			}
			if (!anchor.isEmpty() && !getType.equals("init")) {
				int c = reads ? Integer.compare(num(k, "readNumber"), Integer.parseInt(anchor))
						: str(k, "publishTime").compareTo(anchor);
				if (getType.equals("new") ? c <= 0 : c > 0 || (c == 0 && kIds.contains(str(k, "knowledgeId")))) {
					continue;
				}
			}
			JsonObject info = new JsonObject();
			info.addProperty("knowledgeId", str(k, "knowledgeId"));
			info.addProperty("title", str(k, "title"));
			info.addProperty("author", str(k, "author"));
			info.addProperty("managerName", str(k, "managerName"));
			info.addProperty("publishTime", str(k, "publishTime"));
			info.addProperty("readNumber", num(k, "readNumber"));
			info.addProperty("isSeePower", mayRead(acc, k) ? "1" : "0");
			info.add("slaves", slaves(k));
			out.add(info);
		}
		JsonObject r = reply(1, "");
		r.add("infos", out);
		return r;
	}
}
