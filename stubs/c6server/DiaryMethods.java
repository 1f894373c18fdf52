/*
 * Stand-in for the office server's diary methods (com.jh.c6.diary.webservices.JCSDiaryService).
 * State: "diaries" (dId, userId, dUserName, dTime, dSubTime, dContent, dIdea, dTurn, dSlaveList,
 * readBy, savedBy, turnTo), "diaryFollows" (userId -> the user ids whose diaries he follows) and
 * "diaryTemplate" (the template fields, WorkFlowFieldInfo: appFieldName, appFieldValue "1" = required).
 * A user who follows someone manages diaries (manageDiary "1") and opens on the followed diaries.
 */
package c6server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class DiaryMethods {
	/** Days back from today that the personal list shows, written or not. */
	static final int DAYS = 7;

	static void register(C6Server s) {
		s.put("getDiaryinfoListNew", req -> list(s, req));
		s.put("gz_getDiaryinfoListNew", req -> list(s, req));

		// 模板: the day's diary when written, else the template fields
		s.put("getDiaryTemplate", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String day = "new".equals(C6Server.str(req, "writeType")) ? today(0) : C6Server.str(req, "diaryTime");
			JsonObject d = dayDiary(s, C6Server.str(acc, "userId"), day);
			JsonObject r = C6Server.reply(1, "");
			r.addProperty("tDiaryTime", day);
			r.addProperty("tDiaryId", d == null ? "" : C6Server.str(d, "dId"));
			r.addProperty("tDiaryContent", d == null ? "" : C6Server.str(d, "dContent"));
			r.add("templateInfos", d == null ? s.list("diaryTemplate") : new JsonArray());
			return r;
		});

		// 写日记: content "$#$title$#$text..." (template) or plain text; attachments "fileId#/name"
		s.put("WriteJcsDiary", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject w = JsonParser.parseString(C6Server.str(req, "writeDiary")).getAsJsonObject();
			String content = C6Server.str(w, "diaryContent").replace("$#$", "<font><br>");
			if (content.replace("<font><br>", "").trim().isEmpty()) {
				return C6Server.reply(0, "error_DiaryEmpty");
			}
			String userId = C6Server.str(acc, "userId");
			JsonObject d = dayDiary(s, userId, C6Server.str(w, "diaryTime"));
			if (d == null) {
				d = new JsonObject();
				d.addProperty("dId", "DY" + (s.list("diaries").size() + 1));
				d.addProperty("userId", userId);
				d.addProperty("dUserName", C6Server.str(acc, "userName"));
				d.addProperty("dTime", C6Server.str(w, "diaryTime"));
				s.list("diaries").add(d);
			}
			d.addProperty("dContent", content);
			d.addProperty("dSubTime", C6Server.now());
			d.add("readBy", new JsonArray());
			StringBuilder slaves = new StringBuilder(C6Server.str(d, "dSlaveList"));
			if (w.has("atachmentList") && w.get("atachmentList").isJsonArray()) {
				for (JsonElement a : w.getAsJsonArray("atachmentList")) {
					String[] p = a.getAsString().split("#", 2);
					JsonObject f = byKey(s.list("files"), "id", p[0].trim());
					if (f != null) {
						String name = p.length > 1 ? p[1].replaceFirst("^/", "") : C6Server.str(f, "name");
						slaves.append(slaves.length() > 0 ? "<br>--<font>" : "").append(C6Server.str(f, "id"))
								.append("<font><br>").append(name).append("<font><br>").append(C6Server.str(f, "id"))
								.append("<font><br>").append(C6Server.str(f, "size"));
					}
				}
			}
			d.addProperty("dSlaveList", slaves.toString());
			JsonObject r = C6Server.reply(1, "");
			r.addProperty("diaryId", C6Server.str(d, "dId"));
			r.addProperty("diarySubTime", C6Server.str(d, "dSubTime"));
			r.addProperty("diarySlave", slaves.toString());
			return r;
		});

		// 已阅: diaryList = JSON text of TodayDiary {diaryInfo: [dId...]}
		s.put("setDiaryIsRead", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject t = JsonParser.parseString(C6Server.str(req, "diaryList")).getAsJsonObject();
			for (JsonElement id : t.has("diaryInfo") ? t.getAsJsonArray("diaryInfo") : new JsonArray()) {
				JsonObject d = byKey(s.list("diaries"), "dId", id.isJsonNull() ? "" : id.getAsString());
				if (d != null) {
					mark(d, "readBy", C6Server.str(acc, "userId"), true);
				}
			}
			return C6Server.reply(1, "");
		});

		// 收藏 (type "add") / 收藏移除 ("delete")
		s.put("setDiarySaveOrNo", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject d = byKey(s.list("diaries"), "dId", C6Server.str(req, "diaryId"));
			if (d == null) {
				return C6Server.reply(0, "error_NoDiary");
			}
			mark(d, "savedBy", C6Server.str(acc, "userId"), "add".equals(C6Server.str(req, "type")));
			return C6Server.reply(1, "");
		});

		// 批示 (ideaType "instruction") / 转发 ("forWard", to acceptUserList: appFieldName id, appFieldValue name)
		s.put("setIdeaToDiary", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject idea = JsonParser.parseString(C6Server.str(req, "diaryIdea")).getAsJsonObject();
			JsonObject d = byKey(s.list("diaries"), "dId", C6Server.str(idea, "diaryId"));
			if (d == null) {
				return C6Server.reply(0, "error_NoDiary");
			}
			boolean forward = !"instruction".equals(C6Server.str(idea, "ideaType"));
			String who = C6Server.str(acc, "userName");
			if (forward) {
				List<String> names = new ArrayList<>();
				for (JsonElement e : idea.has("acceptUserList") && idea.get("acceptUserList").isJsonArray()
						? idea.getAsJsonArray("acceptUserList") : new JsonArray()) {
					mark(d, "turnTo", C6Server.str(e.getAsJsonObject(), "appFieldName"), true);
					names.add(C6Server.str(e.getAsJsonObject(), "appFieldValue"));
				}
				who += "转发给" + String.join(",", names);
			}
			String key = forward ? "dTurn" : "dIdea";
			d.addProperty(key, C6Server.str(d, key) + C6Server.str(idea, "ideaContent")
					+ "<br>--<font color=#ff0000>" + who + "</font><br>");
			JsonObject r = C6Server.reply(1, "");
			r.addProperty("dId", C6Server.str(d, "dId"));
			r.addProperty("dIdea", C6Server.str(d, "dIdea"));
			r.addProperty("dTurn", C6Server.str(d, "dTurn"));
			return r;
		});
	}

	/**
	 * 日记列表 of a type (personal, all, attention, noSee, save; "first" = the opening list), newest
	 * first, at most count; getType addMore = older than diarySubTime, refresh = newer (the personal
	 * list pages by the diary's day); gz_ adds searchTime, the day (y-M-d) of unread diaries.
	 */
	static JsonObject list(C6Server s, JsonObject req) throws Exception {
		JsonObject acc = s.signed(req);
		if (acc == null) {
			return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
		}
		String userId = C6Server.str(acc, "userId");
		JsonArray follows = s.state().has("diaryFollows") && s.state().getAsJsonObject("diaryFollows").has(userId)
				? s.state().getAsJsonObject("diaryFollows").getAsJsonArray(userId) : new JsonArray();
		String type = C6Server.str(req, "diaryType");
		JsonObject r = C6Server.reply(1, "");
		if ("first".equals(type)) {
			type = follows.size() > 0 ? "attention" : "personal";
			r.addProperty("manageDiary", follows.size() > 0 ? "1" : "0");
			r.addProperty("firstDiaryType", type);
		}
		boolean personal = "personal".equals(type);
		String searchDay = day(C6Server.str(req, "searchTime"));
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement e : s.list("diaries")) {
			JsonObject d = e.getAsJsonObject();
			String owner = C6Server.str(d, "userId");
			boolean others = !owner.equals(userId) && (follows.contains(d.get("userId"))
					|| has(d, "turnTo", userId));
			boolean in = personal ? owner.equals(userId)
					: "all".equals(type) ? true
					: "attention".equals(type) ? follows.contains(d.get("userId"))
					: "noSee".equals(type) ? others && !has(d, "readBy", userId)
							&& (searchDay.isEmpty() || searchDay.equals(C6Server.str(d, "dTime")))
					: "save".equals(type) && has(d, "savedBy", userId);
			if (in) {
				items.add(d);
			}
		}
		if (personal) {
			for (int i = 0; i < DAYS; i++) {
				if (dayDiary(s, userId, today(-i)) == null) {
					JsonObject empty = new JsonObject();
					empty.addProperty("dId", "");
					empty.addProperty("dTime", today(-i));
					empty.addProperty("dUserName", C6Server.str(acc, "userName"));
					items.add(empty);
				}
			}
		}
		String sortKey = personal ? "dTime" : "dSubTime";
		items.sort((a, b) -> C6Server.str(b, sortKey).compareTo(C6Server.str(a, sortKey)));
		String cursor = C6Server.str(req, "diarySubTime");
		String getType = C6Server.str(req, "getType");
		int count = Math.max(1, C6Server.num(req, "count"));
		JsonArray out = new JsonArray();
		for (JsonObject d : items) {
			String key = C6Server.str(d, sortKey);
			boolean page = cursor.isEmpty() || ("addMore".equals(getType) ? key.compareTo(cursor) < 0
					: !"refresh".equals(getType) || key.compareTo(cursor) > 0);
			if (page && out.size() < count) {
				JsonObject info = new JsonObject();
				for (String k : new String[] { "dId", "dTime", "dSubTime", "dContent", "dIdea", "dTurn",
						"dUserName", "dSlaveList" }) {
					info.addProperty(k, C6Server.str(d, k));
				}
				out.add(info);
			}
		}
		r.add("diaryInfoList", out);
		if (out.size() > 0) {
			r.addProperty("maxDiarySubTime", C6Server.str(out.get(0).getAsJsonObject(), sortKey));
			r.addProperty("minDiarySubTime", C6Server.str(out.get(out.size() - 1).getAsJsonObject(), sortKey));
		}
		return r;
	}

	/** The diary of userId for day (yyyy-MM-dd), or null. */
	static JsonObject dayDiary(C6Server s, String userId, String day) {
		for (JsonElement e : s.list("diaries")) {
			JsonObject d = e.getAsJsonObject();
			if (userId.equals(C6Server.str(d, "userId")) && day.equals(C6Server.str(d, "dTime"))) {
				return d;
			}
		}
		return null;
	}

	static JsonObject byKey(JsonArray items, String key, String value) {
		for (JsonElement e : items) {
			if (value.equals(C6Server.str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static boolean has(JsonObject d, String key, String userId) {
		return d.has(key) && d.getAsJsonArray(key).contains(new JsonPrimitive(userId));
	}

	/** Adds userId to (on) or removes it from (off) the diary's list key. */
	static void mark(JsonObject d, String key, String userId, boolean on) {
		if (!d.has(key)) {
			d.add(key, new JsonArray());
		}
		JsonArray a = d.getAsJsonArray(key);
		a.remove(new JsonPrimitive(userId));
		if (on) {
			a.add(userId);
		}
	}

	/** Today plus offset days, yyyy-MM-dd. */
	static String today(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The app's searchTime (y-M-d, not zero-padded) as yyyy-MM-dd; "" stays "". */
	static String day(String ymd) throws Exception {
		return ymd.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(ymd));
	}
}
