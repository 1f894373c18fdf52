/*
 * Stand-in for the office server's task methods (com.jh.c6.task.webservices.TaskService):
 * lists, search, arrange (SaveTask), report, comment, confirm, mark read and the parent-task tree.
 * State: the "tasks" list of seed.json. A task's userId is its responsible person (MExecutor),
 * arrangeID its arranger, othersIDs / viewerIDs the cooperating people and watchers, readBy who
 * has read it, time when it was arranged; reports and comments are kept newest first. Replies are
 * TaskInfos as each user sees it.
 */
package c6server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class TaskMethods {

	static void register(C6Server s) {
		// 任务列表: taskType unRead / own / read, paged by taskId and getType init / more / new
		s.put("getTaskList", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String userId = C6Server.str(acc, "userId");
			String type = C6Server.str(req, "taskType");
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject t : newestFirst(s)) {
				String role = role(t, userId);
				boolean read = has(t, "readBy", userId);
				if (type.equals("own") ? role.contains("Arrange") || role.contains("Executor")
						: !role.isEmpty() && read == type.equals("read")) {
					found.add(t);
				}
			}
			return page(s, found, req, userId);
		});

		// 任务搜索: among the user's tasks, by executor's department, a person's name, task name and dates
		s.put("getSearchTaskList", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String userId = C6Server.str(acc, "userId");
			String depts = "," + C6Server.str(req, "deptIds") + ",";
			String name = C6Server.str(req, "userName");
			String taskName = C6Server.str(req, "taskName");
			String from = C6Server.str(req, "taskBTime");
			String to = C6Server.str(req, "taskETime");
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject t : newestFirst(s)) {
				JsonObject executor = s.account(C6Server.str(t, "userId"));
				String people = userName(s, C6Server.str(t, "userId")) + "," + userName(s, C6Server.str(t, "arrangeID"));
				if (!role(t, userId).isEmpty()
						&& (depts.equals(",,") || depts.contains("," + C6Server.str(executor, "deptId") + ","))
						&& people.contains(name) && C6Server.str(t, "taskName").contains(taskName)
						&& (from.isEmpty() || C6Server.str(t, "taskBeginTime").compareTo(from) >= 0)
						&& (to.isEmpty() || C6Server.str(t, "taskEndTime").compareTo(to + " 23:59:59") <= 0)) {
					found.add(t);
				}
			}
			return page(s, found, req, userId);
		});

		// 布置任务: name, content and a responsible person are required
		s.put("SaveTask", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			String executor = ids(C6Server.str(req, "taskExecutorID")).stream().findFirst().orElse("");
			if (C6Server.str(req, "taskName").isEmpty() || C6Server.str(req, "taskContent").isEmpty()
					|| s.account(executor) == null) {
				return C6Server.reply(0, "error_Task");
			}
			String arranger = ids(C6Server.str(req, "taskSendPersonID")).stream().findFirst()
					.orElse(C6Server.str(acc, "userId"));
			JsonObject t = new JsonObject();
			t.addProperty("id", "T" + String.format("%03d", s.list("tasks").size() + 1));
			t.addProperty("userId", executor);
			t.addProperty("arrangeID", arranger);
			t.add("othersIDs", array(ids(C6Server.str(req, "taskOthersID"))));
			t.add("viewerIDs", array(ids(C6Server.str(req, "taskViewerIDs"))));
			for (String k : new String[] { "taskName", "taskContent", "taskStandard", "taskType",
					"taskFatherID", "taskNumber", "taskScale", "taskRemaindBefore", "isIntoCalender", "taskIfsms" }) {
				t.add(k, req.get(k));
			}
			t.addProperty("taskBeginTime", C6Server.str(req, "taskStartTime") + ":00");
			t.addProperty("taskEndTime", C6Server.str(req, "taskEndTime") + ":00");
			t.addProperty("taskProgress", "0");
			t.addProperty("time", C6Server.now());
			JsonArray readBy = new JsonArray();
			readBy.add(C6Server.str(acc, "userId"));
			t.add("readBy", readBy);
			t.addProperty("done", false);
			s.list("tasks").add(t);
			return C6Server.reply(1, C6Server.str(t, "id"));
		});

		// 汇报: by the responsible (sets the progress, waits for confirmation) or a cooperating person
		s.put("TaskReport", req -> {
			JsonObject acc = s.signed(req);
			JsonObject t = task(s, req);
			String userId = C6Server.str(acc, "userId");
			String role = t == null ? "" : role(t, userId);
			if (acc == null || !role.contains("Executor") || C6Server.flag(t, "done")
					|| C6Server.str(req, "tContent").isEmpty()) {
				return C6Server.reply(0, "error_Report");
			}
			boolean main = role.contains("MExecutor");
			JsonObject r = new JsonObject();
			r.addProperty("reportId", "R" + System.nanoTime());
			r.addProperty("userId", userId);
			r.addProperty("role", main ? "MExecutor" : "AExecutor");
			r.addProperty("repContent", C6Server.str(req, "tContent"));
			r.addProperty("repProgress", main ? C6Server.str(req, "tProgress") : C6Server.str(t, "taskProgress"));
			r.addProperty("repManHour", C6Server.str(req, "tManHour"));
			r.addProperty("repTime", C6Server.now());
			r.addProperty("address", C6Server.str(req, "address"));
			r.addProperty("repStatus", main ? "待确认" : "");
			if (main) {
				t.addProperty("taskProgress", C6Server.str(req, "tProgress"));
			}
			if (!C6Server.str(req, "tBeginTime").isEmpty()) {
				t.addProperty("realBeginTime", C6Server.str(req, "tBeginTime"));
			}
			prepend(t, "reports", r);
			return view(s, t, userId);
		});

		// 批示: anyone who takes part in the task, 1 to 200 characters
		s.put("TaskComment", req -> {
			JsonObject acc = s.signed(req);
			JsonObject t = task(s, req);
			String content = C6Server.str(req, "comContent");
			if (acc == null || t == null || role(t, C6Server.str(acc, "userId")).isEmpty()
					|| content.isEmpty() || content.length() > 200) {
				return C6Server.reply(0, "error_Comment");
			}
			JsonObject c = new JsonObject();
			c.addProperty("comUserId", C6Server.str(acc, "userId"));
			c.addProperty("comContent", content);
			c.addProperty("comTime", C6Server.now());
			c.addProperty("address", C6Server.str(req, "address"));
			prepend(t, "comments", c);
			return view(s, t, C6Server.str(acc, "userId"));
		});

		// 确认汇报: the arranger passes (通过), fails (未通过) or finishes (完成, with a score) a report
		s.put("TaskConfirm", req -> {
			JsonObject acc = s.signed(req);
			JsonObject t = task(s, req);
			String status = C6Server.str(req, "status");
			JsonObject report = null;
			if (t != null && t.has("reports")) {
				for (JsonElement e : t.getAsJsonArray("reports")) {
					if (C6Server.str(e.getAsJsonObject(), "reportId").equals(C6Server.str(req, "reportId"))) {
						report = e.getAsJsonObject();
					}
				}
			}
			if (acc == null || report == null || !role(t, C6Server.str(acc, "userId")).contains("Arrange")
					|| !(status.equals("通过") || status.equals("未通过") || status.equals("完成"))
					|| status.equals("完成") && C6Server.str(req, "score").isEmpty()) {
				return C6Server.reply(0, "error_Confirm");
			}
			report.addProperty("repStatus", status.equals("完成") ? "已确认" : status);
			report.addProperty("explain", C6Server.str(req, "explain"));
			if (status.equals("完成")) {
				t.addProperty("done", true);
				t.addProperty("taskProgress", "100");
				t.addProperty("score", C6Server.str(req, "score"));
			}
			return view(s, t, C6Server.str(acc, "userId"));
		});

		// 设为已读
		s.put("SetTaskRead", req -> {
			JsonObject acc = s.signed(req);
			JsonObject t = task(s, req);
			if (acc == null || t == null || role(t, C6Server.str(acc, "userId")).isEmpty()) {
				return C6Server.reply(0, "error_Task");
			}
			if (!has(t, "readBy", C6Server.str(acc, "userId"))) {
				prepend(t, "readBy", new JsonPrimitive(C6Server.str(acc, "userId")));
			}
			return C6Server.reply(1, "");
		});

		// 可选上级任务 (TaskSelectInfos.taskManaInfo): unfinished tasks strUser arranged or is responsible for
		s.put("GetTaskTypeTree", req -> {
			if (s.signed(req) == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonArray items = new JsonArray();
			for (JsonObject t : newestFirst(s)) {
				String role = role(t, C6Server.str(req, "strUser"));
				if (!C6Server.flag(t, "done") && (role.contains("Arrange") || role.contains("MExecutor"))) {
					JsonObject i = new JsonObject();
					i.addProperty("taskFatherID", C6Server.str(t, "id"));
					i.addProperty("taskName", C6Server.str(t, "taskName"));
					i.addProperty("taskNumber", C6Server.str(t, "id"));
					i.addProperty("taskRootScale", C6Server.num(t, "taskScale"));
					items.add(i);
				}
			}
			JsonObject r = C6Server.reply(1, "");
			r.add("taskManaInfo", items);
			return r;
		});
	}

	/** One page of found: init the first count, more those after taskId, new those before it. */
	private static JsonObject page(C6Server s, List<JsonObject> found, JsonObject req, String userId) {
		int at = -1;
		for (int i = 0; i < found.size(); i++) {
			if (C6Server.str(found.get(i), "id").equals(C6Server.str(req, "taskId"))) {
				at = i;
			}
		}
		String getType = C6Server.str(req, "getType");
		int from = getType.equals("more") ? (at < 0 ? found.size() : at + 1) : 0;
		int to = getType.equals("new") ? Math.max(at, 0)
				: Math.min(found.size(), from + Math.max(1, C6Server.num(req, "count")));
		JsonArray items = new JsonArray();
		for (int i = from; i < to; i++) {
			items.add(view(s, found.get(i), userId));
		}
		JsonObject r = C6Server.reply(1, "");
		r.add("taskInfos", items);
		return r;
	}

	/** TaskInfos as userId sees the task. */
	private static JsonObject view(C6Server s, JsonObject t, String userId) {
		JsonObject v = C6Server.reply(1, "");
		v.addProperty("taskId", C6Server.str(t, "id"));
		for (String k : new String[] { "taskName", "taskContent", "taskBeginTime", "taskEndTime", "taskProgress" }) {
			v.addProperty(k, C6Server.str(t, k));
		}
		boolean done = C6Server.flag(t, "done");
		v.addProperty("isFinish", done ? "1" : "0");
		v.addProperty("isOutTime", !done && C6Server.str(t, "taskEndTime").compareTo(C6Server.now()) < 0);
		v.addProperty("isAdjust", false);
		v.addProperty("role", role(t, userId));
		v.addProperty("headPhoto", "");
		v.addProperty("arrangeID", C6Server.str(t, "arrangeID"));
		v.addProperty("arrangeName", userName(s, C6Server.str(t, "arrangeID")));
		v.addProperty("userName", userName(s, C6Server.str(t, "arrangeID")));
		JsonArray reports = new JsonArray();
		for (JsonElement e : list(t, "reports")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			r.addProperty("reporterName", userName(s, C6Server.str(r, "userId")));
			r.addProperty("reportName", userName(s, C6Server.str(r, "userId")));
			r.addProperty("headPhoto", "");
			reports.add(r);
		}
		v.add("taskReports", reports);
		JsonArray comments = new JsonArray();
		for (JsonElement e : list(t, "comments")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.addProperty("comUserName", userName(s, C6Server.str(c, "comUserId")));
			c.addProperty("headPhoto", "");
			comments.add(c);
		}
		v.add("taskComments", comments);
		return v;
	}

	/** Whether t is one of userId's unread tasks (未读任务). */
	static boolean unread(JsonObject t, String userId) {
		return !role(t, userId).isEmpty() && !has(t, "readBy", userId);
	}

	/** userId's roles in t: Arrange, MExecutor, AExecutor, Viewer (comma-joined, "" when none). */
	private static String role(JsonObject t, String userId) {
		List<String> roles = new ArrayList<>();
		if (userId.equals(C6Server.str(t, "arrangeID"))) {
			roles.add("Arrange");
		}
		if (userId.equals(C6Server.str(t, "userId"))) {
			roles.add("MExecutor");
		}
		if (has(t, "othersIDs", userId)) {
			roles.add("AExecutor");
		}
		if (has(t, "viewerIDs", userId)) {
			roles.add("Viewer");
		}
		return String.join(",", roles);
	}

	private static List<JsonObject> newestFirst(C6Server s) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.list("tasks")) {
			out.add(0, e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject task(C6Server s, JsonObject req) {
		for (JsonElement e : s.list("tasks")) {
			if (C6Server.str(e.getAsJsonObject(), "id").equals(C6Server.str(req, "taskId"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray list(JsonObject t, String key) {
		return t.has(key) ? t.getAsJsonArray(key) : new JsonArray();
	}

	private static boolean has(JsonObject t, String key, String value) {
		for (JsonElement e : list(t, key)) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static void prepend(JsonObject t, String key, JsonElement item) {
		JsonArray a = new JsonArray();
		a.add(item);
		a.addAll(list(t, key));
		t.add(key, a);
	}

	/** Ids of a comma-joined text (the app marks a cut list with a trailing "..."). */
	private static List<String> ids(String text) {
		List<String> out = new ArrayList<>();
		for (String id : text.replace("...", "").split(",")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	private static JsonArray array(List<String> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	private static String userName(C6Server s, String userId) {
		return C6Server.str(s.account(userId), "userName");
	}
}
