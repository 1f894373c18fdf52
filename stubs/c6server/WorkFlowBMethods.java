/*
 * Stand-in for the office server's workflow-start methods: template categories and templates, the
 * start info of a template (also for the attendance leave and going-out forms), rows of a data table
 * for the form's table fields, and the done-list search of one template. State: "wfTemTypes"
 * (categories), "wfTemplates" (typeId, steps, showTitle, attendance "leave"/"out"), "wfTables" (table
 * name -> rows). A started workflow is stored by WorkFlowDeal (WorkFlowMethods) through newWorkflow.
 */
package c6server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WorkFlowBMethods {
	private WorkFlowBMethods() {
	}

	private static final Pattern SELECT = Pattern.compile("select\\s+(.+?)\\s+from\\s+(\\w+)",
			Pattern.CASE_INSENSITIVE);

	static void register(C6Server s) {
		// 流程分类: the categories holding at least one template
		s.put("GetTemTypeList", req -> {
			if (s.signed(req) == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : s.list("wfTemTypes")) {
				if (templates(s, C6Server.str(e.getAsJsonObject(), "id")).size() > 0) {
					list.add(e);
				}
			}
			JsonObject r = C6Server.reply(1, "");
			r.add("typeList", list);
			return r;
		});

		// 流程模板 of a category
		s.put("GetTemplateList", req -> {
			if (s.signed(req) == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject r = C6Server.reply(1, "");
			r.add("temList", templates(s, C6Server.str(req, "typeid")));
			return r;
		});

		s.put("getWokFlowStartInfo", req -> startInfo(s, req, WorkFlowMethods.template(s, C6Server.str(req, "appTid"))));
		s.put("getAttendanceOutBegin", req -> startInfo(s, req, attendance(s, "out")));
		s.put("getAttendanceLeaveBegin", req -> {
			JsonObject info = startInfo(s, req, attendance(s, "leave"));
			JsonObject r = C6Server.reply(C6Server.num(info, "success"), C6Server.str(info, "mes"));
			r.add("detailInfo", info);
			return r;
		});

		// 表数据: "select <columns|*> from <table>" over the stored rows
		s.put("getTableInfosBySql", req -> {
			if (s.signed(req) == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			Matcher m = SELECT.matcher(C6Server.str(req, "strSql"));
			JsonObject tables = s.state().has("wfTables") ? s.state().getAsJsonObject("wfTables") : new JsonObject();
			if (!m.find() || !tables.has(m.group(2))) {
				return C6Server.reply(0, "表不存在");
			}
			String cols = m.group(1).trim();
			JsonArray rows = new JsonArray();
			for (JsonElement e : tables.getAsJsonArray(m.group(2))) {
				JsonArray cells = new JsonArray();
				for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
					if ("*".equals(cols) || (("," + cols.replace(" ", "") + ",").contains("," + c.getKey() + ","))) {
						JsonObject cell = new JsonObject();
						cell.addProperty("columTitle", c.getKey());
						cell.addProperty("columValue", c.getValue().getAsString());
						cells.add(cell);
					}
				}
				JsonObject row = new JsonObject();
				row.add("columInfos", cells);
				rows.add(row);
			}
			JsonObject r = C6Server.reply(1, "");
			r.add("rowInfos", rows);
			return r;
		});

		// 已办流程查询 of one template: the done-list search kept to that template
		s.put("getSearchWFListCustom", req -> {
			JsonObject r = s.method("getSearchWFList").call(req);
			if (r.has("wfList")) {
				JsonArray mine = new JsonArray();
				for (JsonElement e : r.getAsJsonArray("wfList")) {
					if (C6Server.str(req, "templateId").equals(C6Server.str(e.getAsJsonObject(), "appTId"))) {
						mine.add(e);
					}
				}
				r.add("wfList", mine);
			}
			return r;
		});
	}

	static JsonArray templates(C6Server s, String typeId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("wfTemplates")) {
			JsonObject t = e.getAsJsonObject();
			if (typeId.equals(C6Server.str(t, "typeId"))) {
				JsonObject w = new JsonObject();
				w.addProperty("temID", C6Server.str(t, "appTID"));
				w.addProperty("temName", C6Server.str(t, "name"));
				out.add(w);
			}
		}
		return out;
	}

	static JsonObject attendance(C6Server s, String kind) {
		for (JsonElement e : s.list("wfTemplates")) {
			if (kind.equals(C6Server.str(e.getAsJsonObject(), "attendance"))) {
				return e.getAsJsonObject();
			}
		}
		return new JsonObject();
	}

	/** WorkFlowDetailInfo of a template: its first step's send button, and whether a title is asked for. */
	static JsonObject startInfo(C6Server s, JsonObject req, JsonObject t) {
		if (s.signed(req) == null) {
			return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
		}
		if (!t.has("steps")) {
			return C6Server.reply(0, "error_NoWorkFlow");
		}
		JsonObject draft = new JsonObject();
		draft.addProperty("appTID", C6Server.str(t, "appTID"));
		draft.addProperty("id", "0"); // no workflow yet: the form's script calls take 0 for its id
		JsonObject send = WorkFlowMethods.button(draft, "6", "送下一步", "");
		send.addProperty("isNewFlag", "0");
		JsonArray buttons = new JsonArray();
		buttons.add(send);
		JsonObject r = C6Server.reply(1, "");
		r.addProperty("httAppTID", C6Server.str(t, "appTID"));
		r.addProperty("httAppOID", "0");
		r.addProperty("flowVersion", "1");
		r.addProperty("isShwoTitle", C6Server.flag(t, "showTitle") ? "2" : "1");
		r.add("appButton", buttons);
		return r;
	}

	/**
	 * A workflow started by user u from the button the start screen filled: at the template's first step,
	 * its title (the template's name when none was given), the form's main-table fields (also as its
	 * content) and attachments.
	 */
	static JsonObject newWorkflow(C6Server s, JsonObject b, String u) {
		JsonObject t = WorkFlowMethods.template(s, C6Server.str(b, "appTID"));
		JsonObject w = new JsonObject();
		w.addProperty("id", String.valueOf(101 + s.list("workflows").size()));
		w.addProperty("userId", u);
		w.addProperty("title", C6Server.str(b, "appTitle").isEmpty() ? C6Server.str(t, "name") : C6Server.str(b, "appTitle"));
		w.addProperty("done", false);
		w.addProperty("appTID", C6Server.str(t, "appTID"));
		w.addProperty("step", 0);
		w.addProperty("starterId", u);
		w.addProperty("beginTime", C6Server.now());
		w.addProperty("arrive", C6Server.now());
		StringBuilder content = new StringBuilder();
		JsonArray fields = new JsonArray();
		JsonArray slaves = new JsonArray();
		JsonElement data = b.get("businessData");
		if (data != null && data.isJsonObject() && data.getAsJsonObject().has("mainTable")) {
			JsonObject main = data.getAsJsonObject().getAsJsonObject("mainTable");
			if (main.has("mainFieldList") && main.getAsJsonObject("mainFieldList").has("wfRecord")) {
				fields = main.getAsJsonObject("mainFieldList").getAsJsonArray("wfRecord");
			}
			if (main.has("appSlave")) {
				slaves = main.getAsJsonArray("appSlave");
			}
		}
		for (JsonElement f : fields) {
			content.append("<p>").append(C6Server.str(f.getAsJsonObject(), "appFieldName")).append("：")
					.append(C6Server.str(f.getAsJsonObject(), "appFieldValue")).append("</p>");
		}
		w.add("fields", fields);
		w.add("slaves", slaves);
		w.addProperty("content", content.toString());
		w.add("cosigners", new JsonArray());
		w.add("readers", new JsonArray());
		w.add("trail", new JsonArray());
		return w;
	}
}
