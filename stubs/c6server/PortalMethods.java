/*
 * Stand-in for the office server's portal methods, as com.jh.c6.portal.websercices.PortalService posts them:
 * getPortalNew (all portals, the default one's columns, picture news and first column's text news),
 * getPortModuleList (one portal's columns and news), getPicNewsListEst, getTextNewsListEst (pages of
 * "count" news newest first: fromType init = the newest, new = newer than dateTime, more = older than
 * dateTime), getNewDetail (mes "-1" when the news is gone) and SetVisited (the user has read it: isNew
 * "1" in later lists). Also the picture page FileOutSteam.aspx?FileID=<pUrl> that AsyncImageLoader
 * fetches. State: "portals", "portalModules" (portId, isImage 1 = picture column) and "portalNews"
 * (moduleId, dateTime, pUrl + base64 "image" for a picture news, "visitedBy" user ids).
 */
package c6server;

import static c6server.C6Server.num;
import static c6server.C6Server.reply;
import static c6server.C6Server.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class PortalMethods {
	/** Picture news shown in a portal's gallery. */
	static final int PICTURES = 6;
	/** Text news of a column sent with the portal or its columns (the app asks for pages of 20). */
	static final int PAGE = 20;

	static void register(C6Server s) {
		s.put("getPortalNew", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String defPort = "";
			for (JsonElement e : s.list("portals")) {
				if (defPort.isEmpty() || num(e.getAsJsonObject(), "isDefault") == 1) {
					defPort = str(e.getAsJsonObject(), "pId");
				}
			}
			JsonObject r = portal(s, acc, defPort);
			r.addProperty("defPort", defPort);
			r.add("portalInfos", s.list("portals"));
			r.add("moduleLists", r.remove("moduleList"));
			return r;
		});

		s.put("getPortModuleList", req -> {
			JsonObject acc = s.signed(req);
			return acc == null ? reply(0, C6Server.ERROR_ID_OR_PASS) : portal(s, acc, str(req, "protalId"));
		});

		s.put("getPicNewsListEst", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject r = reply(1, "");
			r.add("picNewsInfos", pictures(s, acc, news(s, str(req, "moduleId"), "", "init", Integer.MAX_VALUE)));
			return r;
		});

		s.put("getTextNewsListEst", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject r = reply(1, "");
			r.add("textNewsInfos", texts(s, acc, news(s, str(req, "moduleId"), str(req, "dateTime"),
					str(req, "fromType"), num(req, "count"))));
			return r;
		});

		// a found news is sent without mes (the app shows it only when mes is null)
		s.put("getNewDetail", req -> {
			if (s.signed(req) == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject n = item(s, str(req, "newsId"));
			if (n == null) {
				return reply(0, "-1");
			}
			JsonObject r = new JsonObject();
			r.addProperty("success", 1);
			r.addProperty("infoPubSubject", str(n, "title"));
			r.addProperty("creator", str(n, "creator"));
			r.addProperty("belongDept", str(n, "belongDept"));
			r.addProperty("pubDate", str(n, "dateTime"));
			r.addProperty("mianBodyType", str(n, "mianBodyType"));
			r.addProperty("newContent", str(n, "content"));
			r.addProperty("newsPath", str(n, "newsPath"));
			r.add("slaveLists", new JsonArray());
			return r;
		});

		// no sign: the user id, the column (moduleTypeID) and the news (messageID)
		s.put("SetVisited", req -> {
			String userId = str(req, "userId");
			JsonObject n = item(s, str(req, "messageID"));
			if (s.account(userId) == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			if (n == null || !str(n, "moduleId").equals(str(req, "moduleTypeID"))) {
				return reply(0, "-1");
			}
			if (!n.getAsJsonArray("visitedBy").contains(new JsonPrimitive(userId))) {
				n.getAsJsonArray("visitedBy").add(userId);
			}
			return reply(1, "");
		});
	}

	/** 图片: FileOutSteam.aspx?FileID=<pUrl>&fromType=portal&sign=<sign> (served by AttachmentMethods' download page). */
	static byte[] picture(C6Server s, Map<String, String> query) {
		JsonObject sign = new JsonObject();
		sign.addProperty("sign", query.get("sign"));
		for (JsonElement e : s.list("portalNews")) {
			JsonObject n = e.getAsJsonObject();
			if (s.signed(sign) != null && n.has("image") && str(n, "pUrl").equals(query.get("FileID"))) {
				return Base64.getDecoder().decode(str(n, "image"));
			}
		}
		return null;
	}

	/** A portal's columns, its newest picture news and its first column's first page (ModuleLists). */
	private static JsonObject portal(C6Server s, JsonObject acc, String portId) {
		JsonArray modules = new JsonArray();
		List<JsonObject> pictures = new ArrayList<>();
		for (JsonElement e : s.list("portalModules")) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "portId").equals(portId)) {
				JsonObject info = m.deepCopy();
				info.remove("portId");
				modules.add(info);
				if (num(m, "isImage") == 1) {
					pictures.addAll(news(s, str(m, "moduleId"), "", "init", Integer.MAX_VALUE));
				}
			}
		}
		pictures.sort((a, b) -> str(b, "dateTime").compareTo(str(a, "dateTime")));
		JsonObject r = reply(1, "");
		r.add("moduleList", modules);
		r.add("picNews", pictures(s, acc, pictures.subList(0, Math.min(PICTURES, pictures.size()))));
		r.add("txtNews", texts(s, acc, modules.size() == 0 ? new ArrayList<>()
				: news(s, str(modules.get(0).getAsJsonObject(), "moduleId"), "", "init", PAGE)));
		return r;
	}

	/** Up to count news of a column, newest first: all (init), newer (new) or older (more) than dateTime. */
	private static List<JsonObject> news(C6Server s, String moduleId, String dateTime, String fromType, int count) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.list("portalNews")) {
			JsonObject n = e.getAsJsonObject();
			int c = str(n, "dateTime").compareTo(dateTime);
			if (str(n, "moduleId").equals(moduleId)
					&& (fromType.equals("new") ? c > 0 : !fromType.equals("more") || c < 0)) {
				out.add(n);
			}
		}
		out.sort((a, b) -> str(b, "dateTime").compareTo(str(a, "dateTime")));
		return out.subList(0, Math.min(Math.max(count, 0), out.size()));
	}

	private static JsonArray texts(C6Server s, JsonObject acc, List<JsonObject> news) {
		JsonArray out = new JsonArray();
		for (JsonObject n : news) {
			JsonObject m = module(s, str(n, "moduleId"));
			JsonObject t = new JsonObject();
			t.addProperty("tId", str(n, "id"));
			t.addProperty("tTitle", str(n, "title"));
			t.addProperty("tDateTime", str(n, "dateTime"));
			t.addProperty("tChannel", portalName(s, str(m, "portId")));
			t.addProperty("tColumn", str(m, "moduleName"));
			t.addProperty("isNew", isNew(acc, n));
			out.add(t);
		}
		return out;
	}

	private static JsonArray pictures(C6Server s, JsonObject acc, List<JsonObject> news) {
		JsonArray out = new JsonArray();
		for (JsonObject n : news) {
			JsonObject p = new JsonObject();
			p.addProperty("pId", str(n, "id"));
			p.addProperty("pTitle", str(n, "title"));
			p.addProperty("pUrl", str(n, "pUrl"));
			p.addProperty("pDateTime", str(n, "dateTime"));
			p.addProperty("isNew", isNew(acc, n));
			out.add(p);
		}
		return out;
	}

	/** "0" while the user has not read the news, "1" after. */
	private static String isNew(JsonObject acc, JsonObject n) {
		return n.getAsJsonArray("visitedBy").contains(new JsonPrimitive(str(acc, "userId"))) ? "1" : "0";
	}

	private static JsonObject item(C6Server s, String id) {
		for (JsonElement e : s.list("portalNews")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject module(C6Server s, String moduleId) {
		for (JsonElement e : s.list("portalModules")) {
			if (str(e.getAsJsonObject(), "moduleId").equals(moduleId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String portalName(C6Server s, String portId) {
		for (JsonElement e : s.list("portals")) {
			if (str(e.getAsJsonObject(), "pId").equals(portId)) {
				return str(e.getAsJsonObject(), "pName");
			}
		}
		return "";
	}
}
