/*
 * Stand-in for the office server's workflow methods (to-do and done lists, detail, next-step info,
 * handling, workflow messages). State: "wfTemplates" (steps of each template), "workflows" (one
 * instance each: current handler userId, co-signers, readers, step index, trail of handlings) and
 * "wfMessages" (messages to read, per user, each with its kind orderType); a workflow's or template's
 * "fields" and a workflow's "slaves" (attachments) make the form page ModuleContainer.aspx. Replies use the
 * field names of the app's entities.
 */
package c6server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WorkFlowMethods {
	private static final Gson GSON = new Gson();

	private WorkFlowMethods() {
	}

	static void register(C6Server s) {
		// 待办列表: flag 1 = older than lastTime (or the newest when empty), 0 = newer than lastTime
		C6Server.Method toDo = req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String u = C6Server.str(acc, "userId");
			String last = C6Server.str(req, "lastTime");
			boolean older = C6Server.num(req, "flag") == 1;
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.list("workflows")) {
				JsonObject w = e.getAsJsonObject();
				String t = C6Server.str(w, "arrive");
				if (waiting(w, u) && (last.isEmpty() || (older ? t.compareTo(last) < 0 : t.compareTo(last) > 0))) {
					rows.add(w);
				}
			}
			rows.sort((a, b) -> C6Server.str(b, "arrive").compareTo(C6Server.str(a, "arrive")));
			JsonArray list = new JsonArray();
			for (JsonObject w : rows.subList(0, Math.min(rows.size(), Math.max(1, C6Server.num(req, "count"))))) {
				JsonObject tpl = template(s, C6Server.str(w, "appTID"));
				JsonObject r = new JsonObject();
				r.addProperty("appID", C6Server.str(w, "id"));
				r.addProperty("appTitle", C6Server.str(w, "title"));
				r.addProperty("appType", C6Server.str(tpl, "name"));
				r.addProperty("appUserId", C6Server.str(w, "starterId"));
				r.addProperty("appUserName", userName(s, C6Server.str(w, "starterId")));
				r.addProperty("appBeginTime", C6Server.str(w, "arrive"));
				r.addProperty("headPhoto", "");
				r.addProperty("isSlaveFlag", 0);
				list.add(r);
			}
			JsonObject r = C6Server.reply(1, "");
			r.add("wfList", list);
			return r;
		};
		s.put("getWFList", toDo);
		s.put("getWFListCustom", toDo);

		// 已办列表 (查询): the signed user's handled workflows, newest handling first; strWhere as the app builds it
		s.put("getSearchWFList", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String u = C6Server.str(acc, "userId");
			String where = C6Server.str(req, "strWhere");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.list("workflows")) {
				JsonObject w = e.getAsJsonObject();
				String dealt = lastDealt(w, u);
				if (!dealt.isEmpty() && matches(s, w, dealt, where)) {
					JsonObject r = new JsonObject();
					r.addProperty("appID", C6Server.str(w, "id"));
					r.addProperty("appTId", C6Server.str(w, "appTID"));
					r.addProperty("appOId", C6Server.str(w, "id"));
					r.addProperty("appTitle", C6Server.str(w, "title"));
					r.addProperty("appUserId", C6Server.str(w, "starterId"));
					r.addProperty("appUserName", userName(s, C6Server.str(w, "starterId")));
					r.addProperty("appType", C6Server.str(template(s, C6Server.str(w, "appTID")), "name"));
					r.addProperty("appBeginTime", C6Server.str(w, "beginTime"));
					r.addProperty("appDealTime", dealt);
					r.addProperty("headPhoto", "");
					rows.add(r);
				}
			}
			rows.sort((a, b) -> C6Server.str(b, "appDealTime").compareTo(C6Server.str(a, "appDealTime")));
			JsonArray list = new JsonArray();
			rows.stream().limit(Math.max(1, C6Server.num(req, "count"))).forEach(list::add);
			JsonArray types = new JsonArray();
			for (JsonElement e : s.list("wfTemplates")) {
				JsonObject t = new JsonObject();
				t.addProperty("appTypeId", C6Server.str(e.getAsJsonObject(), "appTID"));
				t.addProperty("appTypeName", C6Server.str(e.getAsJsonObject(), "name"));
				types.add(t);
			}
			JsonObject r = C6Server.reply(1, "");
			r.add("wfList", list);
			r.add("appTypeList", types);
			return r;
		});

		// 流程详细信息: isAvailability 1 = waiting for this user, 0 = handled, 2 = not there (revoked)
		s.put("getWFDetailInfoNew", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String u = C6Server.str(acc, "userId");
			JsonObject w = workflow(s, C6Server.str(req, "appID"));
			JsonObject r = C6Server.reply(1, "");
			if (w == null) {
				r.addProperty("isAvailability", "2");
				return r;
			}
			r.addProperty("isAvailability", waiting(w, u) ? "1" : "0");
			r.addProperty("httAppID", C6Server.str(w, "id"));
			r.addProperty("httAppTID", C6Server.str(w, "appTID"));
			r.addProperty("httAppOID", C6Server.str(w, "id"));
			r.addProperty("httAppDName", stepName(s, w));
			r.addProperty("appTitle", C6Server.str(w, "title"));
			JsonArray ideas = new JsonArray();
			ideas.add("同意");
			ideas.add("不同意");
			r.add("appIdear", ideas);
			JsonArray buttons = new JsonArray();
			if (has(w, "readers", u) && !u.equals(C6Server.str(w, "userId"))) {
				buttons.add(button(w, "10", "已阅", "0"));
			} else {
				if (C6Server.num(w, "step") < steps(s, w).size() - 1) {
					buttons.add(button(w, "6", "送下一步", "1"));
				}
				buttons.add(button(w, "5", "退回", "1"));
				buttons.add(button(w, "7", "会签", "1"));
				JsonObject end = button(w, "9", "结束", "1");
				end.add("callUsers", stepUsers(s, w));
				buttons.add(end);
				buttons.add(button(w, "2", "阅知", "0"));
			}
			r.add("appButton", buttons);
			r.add("wfDealtList", trail(s, w));
			return r;
		});

		// 已办流程信息: the trail of handlings
		s.put("getWFDealtInfo", req -> {
			if (s.signed(req) == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject w = workflow(s, C6Server.str(req, "appID"));
			JsonObject r = C6Server.reply(w == null ? 0 : 1, w == null ? "error_NoWorkFlow" : "");
			r.add("wfDealtList", w == null ? new JsonArray() : trail(s, w));
			return r;
		});

		// 正文: the workflow's body text
		s.put("getWFContentNew", req -> {
			if (s.signed(req) == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject w = workflow(s, C6Server.str(req, "appId"));
			JsonObject r = C6Server.reply(w == null ? 0 : 1, w == null ? "error_NoWorkFlow" : "");
			r.addProperty("appContent", w == null ? "" : C6Server.str(w, "content"));
			return r;
		});

		// 下一步信息 by button: 6 the next step's people, 5 the earlier steps and who did them,
		// 7 / 2 everyone but the user at the current step
		s.put("GetWFStepInfo", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String u = C6Server.str(acc, "userId");
			JsonObject w = workflow(s, C6Server.str(req, "appID"));
			if ("0".equals(C6Server.str(req, "isNewFlag"))) {
				// a workflow being started: its template's first step
				w = new JsonObject();
				w.addProperty("appTID", C6Server.str(req, "appTID"));
			}
			JsonArray list = new JsonArray();
			if (w != null) {
				List<String> steps = steps(s, w);
				int at = C6Server.num(w, "step");
				String type = C6Server.str(req, "ButtonType");
				if ("6".equals(type) && at < steps.size() - 1) {
					list.add(step(at + 1, steps.get(at + 1), others(s, u)));
				} else if ("5".equals(type)) {
					for (JsonElement e : stepUsers(s, w).getAsJsonArray("stepUser")) {
						list.add(e);
					}
				} else if ("7".equals(type) || "2".equals(type)) {
					list.add(step(at, steps.get(at), others(s, u)));
				}
			}
			JsonObject r = C6Server.reply(1, "");
			r.add("wfNextStepList", list);
			return r;
		});

		// 流程办理: button = JSON text of the WorkFlowButton the screen filled
		s.put("WorkFlowDeal", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String u = C6Server.str(acc, "userId");
			JsonElement parsed = C6Server.parseOrNull(C6Server.str(req, "button"));
			JsonObject b = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
			String id = C6Server.str(b, "buttonId");
			boolean started = "0".equals(C6Server.str(b, "isNewFlag"));
			if (started && !"6".equals(id)) {
				return C6Server.reply(0, "error_NoFunction");
			}
			JsonObject w = started ? WorkFlowBMethods.newWorkflow(s, b, u) : workflow(s, C6Server.str(b, "appID"));
			if (w == null || !waiting(w, u)) {
				return C6Server.reply(0, "error_NoWorkFlow");
			}
			JsonObject next = null;
			if (b.has("nextStepList") && b.get("nextStepList").isJsonObject()
					&& b.getAsJsonObject("nextStepList").has("wfNextStepList")) {
				JsonArray l = b.getAsJsonObject("nextStepList").getAsJsonArray("wfNextStepList");
				next = l.size() > 0 ? l.get(0).getAsJsonObject() : null;
			}
			List<String> chosen = ids(next == null ? null : next.get("acceptUserInfo"));
			String idea = C6Server.str(b, "appIdea");
			if ("10".equals(id) || "11".equals(id)) {
				remove(w, "readers", u);
				addTrail(s, w, u, "阅知", idea, "1");
				return C6Server.reply(1, "");
			}
			if ("2".equals(id)) {
				List<String> readers = ids(b.get("distributeUsers"));
				if (readers.isEmpty()) {
					return C6Server.reply(0, "error_NoAcceptUser");
				}
				for (String r : readers) {
					if (!has(w, "readers", r)) {
						w.getAsJsonArray("readers").add(r);
					}
				}
				w.addProperty("arrive", C6Server.now());
				return C6Server.reply(1, "");
			}
			if ("9".equals(id)) {
				addTrail(s, w, u, stepName(s, w), idea, "1");
				w.addProperty("done", true);
				w.add("cosigners", new JsonArray());
				return C6Server.reply(1, "");
			}
			if (!"6".equals(id) && !"5".equals(id) && !"7".equals(id)) {
				return C6Server.reply(0, "error_NoFunction");
			}
			if (chosen.isEmpty()) {
				return C6Server.reply(0, "error_NoAcceptUser");
			}
			if (started) {
				s.list("workflows").add(w);
			}
			addTrail(s, w, u, stepName(s, w), idea, "5".equals(id) ? "5" : "1");
			if (!"7".equals(id)) {
				List<String> steps = steps(s, w);
				int to = Math.max(0, steps.indexOf(C6Server.str(next, "nextStepName")));
				w.addProperty("step", to);
			}
			remove(w, "cosigners", u);
			if (u.equals(C6Server.str(w, "userId")) || !"7".equals(id)) {
				w.addProperty("userId", chosen.get(0));
				chosen = chosen.subList(1, chosen.size());
			}
			JsonArray co = "7".equals(id) ? w.getAsJsonArray("cosigners") : new JsonArray();
			for (String c : chosen) {
				co.add(c);
			}
			w.add("cosigners", co);
			w.addProperty("arrive", C6Server.now());
			return C6Server.reply(1, "");
		});

		// 结束时是否发协同 / 通知谁: the company's settings
		s.put("approveEndIsSendCall", req -> s.signed(req) == null ? C6Server.reply(0, C6Server.ERROR_ID_OR_PASS)
				: C6Server.reply(1, C6Server.str(s.state().getAsJsonObject("company"), "wfEndSendCall")));
		s.put("callWhoWhenApproveEnd", req -> s.signed(req) == null ? C6Server.reply(0, C6Server.ERROR_ID_OR_PASS)
				: C6Server.reply(1, C6Server.str(s.state().getAsJsonObject("company"), "wfEndCallWho")));

		// 阅知情况: who was asked to read and who has read
		s.put("getInsideTransactIdea", req -> {
			if (s.signed(req) == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject w = workflow(s, C6Server.str(req, "appId"));
			JsonArray list = new JsonArray();
			if (w != null) {
				for (JsonElement e : w.getAsJsonArray("trail")) {
					JsonObject t = e.getAsJsonObject();
					if ("阅知".equals(C6Server.str(t, "step"))) {
						list.add(idea(s, C6Server.str(t, "userId"), C6Server.str(t, "idea"), C6Server.str(t, "time")));
					}
				}
				for (JsonElement e : w.getAsJsonArray("readers")) {
					list.add(idea(s, e.getAsString(), "", ""));
				}
			}
			JsonObject r = C6Server.reply(1, "");
			r.add("ideaList", list);
			return r;
		});

		// 待阅消息 (infotype init / new / more, time = an OrderID) and 已阅消息
		s.put("getWFmessages", req -> messages(s, req, false));
		s.put("getWFReadedList", req -> messages(s, req, true));

		s.put("getWFmessagesInfo", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject m = message(s, C6Server.str(req, "objid"), C6Server.str(acc, "userId"));
			if (m == null) {
				return C6Server.reply(0, "消息不存在");
			}
			JsonObject r = new JsonObject();
			r.addProperty("success", 1);
			JsonObject zw = new JsonObject();
			zw.addProperty("msginfoDept", s.deptName(C6Server.str(s.account(C6Server.str(m, "fromId")), "deptId")));
			zw.addProperty("msginfoUser", userName(s, C6Server.str(m, "fromId")));
			zw.addProperty("msginfoTime", C6Server.str(m, "time"));
			zw.add("items", m.get("items"));
			r.add("msgZW", zw);
			r.add("msgSlave", new JsonArray());
			r.addProperty("maintextFlag", "0");
			return r;
		});

		s.put("SetMessagesRead", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject m = message(s, C6Server.str(req, "objid"), C6Server.str(acc, "userId"));
			if (m == null) {
				return C6Server.reply(0, "消息不存在");
			}
			m.addProperty("read", true);
			return C6Server.reply(1, "");
		});

		// 表单页 (ModuleContainer.aspx?UserCode=<sign>&AppTID=<template>[&AppID=<workflow>]): the workflow's
		// stored fields, attachments and body link, or the template's empty fields; its GetFormData hands
		// the form to the app's getBisussData bridge as WFBusinessData
		s.route("/jhsoft.web.module/modulecontainer.aspx", (ex, lower) -> {
			Map<String, String> q = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			JsonObject sign = new JsonObject();
			sign.addProperty("sign", q.getOrDefault("UserCode", ""));
			String html;
			synchronized (s.state()) {
				JsonObject w = workflow(s, q.getOrDefault("AppID", ""));
				JsonObject form = w != null ? w : template(s, q.getOrDefault("AppTID", ""));
				html = s.signed(sign) == null ? "" : form.has("fields") ? form(w, form) : null;
			}
			if ("".equals(html)) {
				C6Server.send(ex, 403, "text/plain; charset=utf-8", C6Server.ERROR_ID_OR_PASS);
			} else if (html == null) {
				C6Server.send(ex, 404, "text/plain; charset=utf-8", "no such form: " + ex.getRequestURI());
			} else {
				C6Server.send(ex, 200, "text/html; charset=utf-8", html);
			}
			ex.close();
		});
	}

	// ---------------------------------------------------------------- helpers

	/** The form page: workflow w's stored fields (form is w), or for a start (w null) the template form's. */
	static String form(JsonObject w, JsonObject form) {
		JsonArray slaves = form.has("slaves") ? form.getAsJsonArray("slaves") : new JsonArray();
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(C6Server.str(form, w == null ? "name" : "title"))).append("</title><script>\n")
				.append("var slaves = ").append(GSON.toJson(slaves)).append(";\n")
				.append("function GetFormData(buttonId, appId, appOid, isDeal) {\n")
				.append("  var record = [];\n")
				.append("  var inputs = document.getElementsByTagName('input');\n")
				.append("  for (var i = 0; i < inputs.length; i++) {\n")
				.append("    record.push({appFieldName: inputs[i].name, appFieldValue: inputs[i].value});\n")
				.append("  }\n")
				.append("  getBisussData.getData(JSON.stringify({mainid: String(appOid),\n")
				.append("      mainTable: {mainFieldList: {wfRecord: record}, appSlave: slaves}}), '');\n")
				.append("}\n</script></head><body onload=\"loadFinish.clickOnAndroid()\"><table>\n");
		for (JsonElement e : form.getAsJsonArray("fields")) {
			String name = esc(C6Server.str(e.getAsJsonObject(), "appFieldName"));
			html.append("<tr><td>").append(name).append("</td><td><input name=\"").append(name).append("\" value=\"")
					.append(esc(C6Server.str(e.getAsJsonObject(), "appFieldValue"))).append("\"></td></tr>\n");
		}
		html.append("</table>\n");
		for (JsonElement e : slaves) {
			JsonObject a = e.getAsJsonObject();
			html.append("<p><a href=\"#\" onclick='downloadAttachment.clickOnAndroid(")
					.append(GSON.toJson(C6Server.str(a, "appSlaveID"))).append(", ")
					.append(GSON.toJson(C6Server.str(a, "appSlaveName"))).append(", ")
					.append(C6Server.num(a, "appSlaveSize")).append(")'>").append(esc(C6Server.str(a, "appSlaveName")))
					.append("</a></p>\n");
		}
		if (w != null && !C6Server.str(w, "content").isEmpty()) {
			html.append("<p><a href=\"#\" onclick='openMainBody.clickOnAndroid(\"content.html\")'>正文</a></p>\n");
		}
		return html.append("</body></html>").toString();
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	static boolean waiting(JsonObject w, String u) {
		return !C6Server.flag(w, "done")
				&& (u.equals(C6Server.str(w, "userId")) || has(w, "cosigners", u) || has(w, "readers", u));
	}

	static boolean has(JsonObject w, String key, String u) {
		if (!w.has(key)) {
			w.add(key, new JsonArray());
		}
		for (JsonElement e : w.getAsJsonArray(key)) {
			if (u.equals(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	static void remove(JsonObject w, String key, String u) {
		JsonArray out = new JsonArray();
		if (w.has(key)) {
			for (JsonElement e : w.getAsJsonArray(key)) {
				if (!u.equals(e.getAsString())) {
					out.add(e);
				}
			}
		}
		w.add(key, out);
	}

	static JsonObject workflow(C6Server s, String id) {
		for (JsonElement e : s.list("workflows")) {
			if (id.equals(C6Server.str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject template(C6Server s, String appTID) {
		for (JsonElement e : s.list("wfTemplates")) {
			if (appTID.equals(C6Server.str(e.getAsJsonObject(), "appTID"))) {
				return e.getAsJsonObject();
			}
		}
		return new JsonObject();
	}

	static List<String> steps(C6Server s, JsonObject w) {
		List<String> out = new ArrayList<>();
		JsonObject t = template(s, C6Server.str(w, "appTID"));
		if (t.has("steps")) {
			for (JsonElement e : t.getAsJsonArray("steps")) {
				out.add(e.getAsString());
			}
		}
		return out;
	}

	static String stepName(C6Server s, JsonObject w) {
		List<String> steps = steps(s, w);
		int at = C6Server.num(w, "step");
		return at < steps.size() ? steps.get(at) : "";
	}

	static String userName(C6Server s, String userId) {
		return C6Server.str(s.account(userId), "userName");
	}

	static JsonObject button(JsonObject w, String id, String value, String needIdea) {
		JsonObject b = new JsonObject();
		b.addProperty("appID", C6Server.str(w, "id"));
		b.addProperty("appTID", C6Server.str(w, "appTID"));
		b.addProperty("version", "1");
		b.addProperty("buttonId", id);
		b.addProperty("buttonValue", value);
		b.addProperty("appIdea", needIdea);
		b.addProperty("isNewFlag", "1");
		return b;
	}

	static JsonObject step(int index, String name, JsonArray users) {
		JsonObject st = new JsonObject();
		st.addProperty("nextStepID", "S" + index);
		st.addProperty("nextStepName", name);
		st.add("acceptUserInfo", users);
		st.addProperty("isMulti", "0");
		return st;
	}

	static JsonObject field(String name, String value) {
		JsonObject f = new JsonObject();
		f.addProperty("appFieldName", name);
		f.addProperty("appFieldValue", value);
		return f;
	}

	/** Everyone but the user, as the pickers list them (appFieldName = id, appFieldValue = name). */
	static JsonArray others(C6Server s, String u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (!u.equals(C6Server.str(a, "userId"))) {
				out.add(field(C6Server.str(a, "userId"), C6Server.str(a, "userName")));
			}
		}
		return out;
	}

	/** StepDealUsers: each earlier step of the trail with the people who handled it. */
	static JsonObject stepUsers(C6Server s, JsonObject w) {
		List<String> steps = steps(s, w);
		JsonArray list = new JsonArray();
		for (int i = 0; i < C6Server.num(w, "step") && i < steps.size(); i++) {
			JsonArray users = new JsonArray();
			for (JsonElement e : w.getAsJsonArray("trail")) {
				JsonObject t = e.getAsJsonObject();
				String id = C6Server.str(t, "userId");
				if (steps.get(i).equals(C6Server.str(t, "step")) && !users.toString().contains("\"" + id + "\"")) {
					users.add(field(id, userName(s, id)));
				}
			}
			if (users.size() > 0) {
				list.add(step(i, steps.get(i), users));
			}
		}
		JsonObject r = C6Server.reply(1, "");
		r.add("stepUser", list);
		return r;
	}

	static JsonArray trail(C6Server s, JsonObject w) {
		JsonArray out = new JsonArray();
		for (JsonElement e : w.getAsJsonArray("trail")) {
			JsonObject t = e.getAsJsonObject();
			JsonObject d = new JsonObject();
			d.addProperty("appDname", C6Server.str(t, "step"));
			d.addProperty("appDuserName", userName(s, C6Server.str(t, "userId")));
			d.addProperty("appDealTime", C6Server.str(t, "time"));
			d.addProperty("appIcontent", C6Server.str(t, "idea"));
			d.addProperty("appState", "0");
			d.addProperty("ideaFlag", C6Server.str(t, "ideaFlag"));
			d.addProperty("headPhoto", "");
			d.addProperty("voiceFileId", "");
			out.add(d);
		}
		return out;
	}

	static void addTrail(C6Server s, JsonObject w, String u, String step, String idea, String ideaFlag) {
		JsonObject t = new JsonObject();
		t.addProperty("userId", u);
		t.addProperty("step", step);
		t.addProperty("idea", idea);
		t.addProperty("time", C6Server.now());
		t.addProperty("ideaFlag", ideaFlag);
		w.getAsJsonArray("trail").add(t);
	}

	static String lastDealt(JsonObject w, String u) {
		String last = "";
		for (JsonElement e : w.getAsJsonArray("trail")) {
			JsonObject t = e.getAsJsonObject();
			if (u.equals(C6Server.str(t, "userId")) && C6Server.str(t, "time").compareTo(last) > 0) {
				last = C6Server.str(t, "time");
			}
		}
		return last;
	}

	static List<String> ids(JsonElement users) {
		List<String> out = new ArrayList<>();
		if (users != null && users.isJsonArray()) {
			for (JsonElement e : users.getAsJsonArray()) {
				String id = C6Server.str(e.getAsJsonObject(), "appFieldName");
				if (!id.isEmpty()) {
					out.add(id);
				}
			}
		}
		return out;
	}

	private static final Pattern CLAUSE = Pattern.compile(
			"(TempTypeID\\s*=|PendName\\s+like|PendBeginPerson\\s*=|Pend(?:Begin|End)Time,\\s*20\\)\\s*([<>])|PendEndTime\\s*([<>]))\\s*'%?([^'%]*)%?'");

	/** The done list's where text: template, title, starter, begin-time and handling-time clauses. */
	static boolean matches(C6Server s, JsonObject w, String dealt, String where) {
		Matcher m = CLAUSE.matcher(where);
		while (m.find()) {
			String key = m.group(1);
			String v = m.group(4);
			String op = m.group(2) != null ? m.group(2) : m.group(3);
			String t = key.startsWith("PendBeginTime") ? C6Server.str(w, "beginTime") : dealt;
			if (key.startsWith("TempTypeID") && !v.equals(C6Server.str(w, "appTID"))
					|| key.startsWith("PendName") && !C6Server.str(w, "title").contains(v)
					|| key.startsWith("PendBeginPerson") && !v.equals(userName(s, C6Server.str(w, "starterId")))
					&& !v.equals(C6Server.str(w, "starterId"))
					|| "<".equals(op) && t.compareTo(v) >= 0
					|| ">".equals(op) && t.compareTo(v) <= 0) {
				return false;
			}
		}
		return true;
	}

	static JsonObject idea(C6Server s, String u, String text, String time) {
		JsonObject i = new JsonObject();
		i.addProperty("regName", userName(s, u));
		i.addProperty("ideaContent", text);
		i.addProperty("appTime", time);
		return i;
	}

	static JsonObject message(C6Server s, String objid, String u) {
		for (JsonElement e : s.list("wfMessages")) {
			JsonObject m = e.getAsJsonObject();
			if (objid.equals(C6Server.str(m, "objid")) && u.equals(C6Server.str(m, "userId"))) {
				return m;
			}
		}
		return null;
	}

	/** govInfo rows of the user, unread or read, ordered by OrderID (newest first), paged by it. */
	static JsonObject messages(C6Server s, JsonObject req, boolean read) {
		JsonObject acc = s.signed(req);
		if (acc == null) {
			return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
		}
		String u = C6Server.str(acc, "userId");
		String type = C6Server.str(req, "infotype");
		String at = C6Server.str(req, "time");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : s.list("wfMessages")) {
			JsonObject m = e.getAsJsonObject();
			String order = C6Server.str(m, "time");
			if (u.equals(C6Server.str(m, "userId")) && C6Server.flag(m, "read") == read
					&& (at.isEmpty() || "init".equals(type) || "new".equals(type) && order.compareTo(at) > 0
							|| "more".equals(type) && order.compareTo(at) < 0)) {
				rows.add(m);
			}
		}
		rows.sort((a, b) -> C6Server.str(b, "time").compareTo(C6Server.str(a, "time")));
		JsonArray list = new JsonArray();
		for (JsonObject m : rows.subList(0, Math.min(rows.size(), Math.max(1, C6Server.num(req, "count"))))) {
			JsonObject g = new JsonObject();
			g.addProperty("objid", C6Server.str(m, "objid"));
			g.addProperty("objtitle", C6Server.str(m, "objtitle"));
			g.addProperty("appoid", C6Server.str(m, "appoid"));
			g.addProperty("username", userName(s, C6Server.str(m, "fromId")));
			g.addProperty("orderID", C6Server.str(m, "time"));
			g.addProperty("orderType", C6Server.str(m, "orderType"));
			g.addProperty("success", 1);
			list.add(g);
		}
		JsonObject r = C6Server.reply(1, "");
		r.add("wfmessage", list);
		return r;
	}
}
