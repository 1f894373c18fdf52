/*
 * Stand-in methods of the field-site part (com.jh.c6.sitemanage): task types with their template
 * fields, site notes (write, my notes, managed notes with search filters, paging by note time),
 * customers and the older sign-in calls; position reports (the upload times, the reports, the
 * colleagues' latest positions, by city, near a point, a person's positions in a time range).
 * State: "siteTaskTypes", "siteNotes", "siteCustomers", "siteUpTime", "sitePositions";
 * an account's "siteControl" (1 own notes, 2 also manages everyone's) is LoginNew's
 * moduleAuthority.hasSiteControls. Attachments are the ids the upload pages gave ("files").
 */
package c6server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SiteMethods {

	private SiteMethods() {
	}

	static void register(C6Server s) {
		registerPositions(s);
		C6Server.Method login = s.method("LoginNew");
		s.put("LoginNew", req -> {
			JsonObject r = login.call(req);
			JsonObject acc = s.signed(req);
			if (acc != null && r.has("moduleAuthority")) {
				r.getAsJsonObject("moduleAuthority").addProperty("hasSiteControls", C6Server.num(acc, "siteControl"));
			}
			return r;
		});

		// 任务类型 (TaskTypes.typeInfos) with their template fields; sign-in types carry the server time
		s.put("getTaskTypeList", req -> {
			if (s.signed(req) == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonArray types = new JsonArray();
			for (JsonElement e : s.list("siteTaskTypes")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.addProperty("sysCurTime", C6Server.now());
				types.add(t);
			}
			JsonObject r = C6Server.reply(1, "");
			r.add("typeInfos", types);
			return r;
		});

		// 写记录: a new note, or the end of the note named by siteNoteId
		s.put("WriteSiteNoteNew", req -> {
			JsonObject acc = s.signed(req);
			JsonObject r = C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			r.add("owNoteInfos", new JsonArray());
			if (acc == null) {
				return r;
			}
			JsonObject w = JsonParser.parseString(C6Server.str(req, "writeSiteNote")).getAsJsonObject();
			JsonObject type = find(s.list("siteTaskTypes"), "taskTypeId", C6Server.str(w, "taskTypeId"));
			if (type == null) {
				r.addProperty("mes", "任务类型不存在");
				return r;
			}
			List<String> pics = new ArrayList<>();
			List<String> sounds = new ArrayList<>();
			if (w.has("sitePicPath") && w.get("sitePicPath").isJsonArray()) {
				for (JsonElement p : w.getAsJsonArray("sitePicPath")) {
					// serverPath#fileType, the server path being the id the upload page replied
					String[] parts = p.getAsString().split("#", 2);
					(parts.length > 1 && parts[1].toLowerCase().endsWith(".mp3") ? sounds : pics).add(parts[0].trim());
				}
			}
			if ("1".equals(C6Server.str(type, "mustPicture")) && pics.isEmpty()) {
				return C6Server.reply(1, "必须拍照");
			}
			double[] gps = gps(w);
			String id = C6Server.str(w, "siteNoteId");
			JsonObject note = id.isEmpty() ? null : find(s.list("siteNotes"), "noteId", id);
			String prefix = "";
			if (note == null) {
				note = new JsonObject();
				note.addProperty("noteId", "SN" + (s.list("siteNotes").size() + 1));
				note.addProperty("userId", C6Server.str(acc, "userId"));
				note.addProperty("hasOver", 0);
				note.addProperty("taskTypeId", C6Server.str(type, "taskTypeId"));
				s.list("siteNotes").add(note);
			} else if (C6Server.str(note, "userId").equals(C6Server.str(acc, "userId"))) {
				prefix = "end";
				note.addProperty("hasOver", 1);
			} else {
				r.addProperty("mes", "记录不存在");
				return r;
			}
			note.addProperty(key(prefix, "noteTime"), C6Server.now());
			note.addProperty(key(prefix, "noteAddress"), C6Server.str(w, "siteAddress"));
			note.addProperty(key(prefix, "longitude"), gps[0]);
			note.addProperty(key(prefix, "latitude"), gps[1]);
			note.add(key(prefix, "fieldInfos"), fieldInfos(type, w));
			note.add(key(prefix, "notePicPath"), array(pics));
			note.addProperty(key(prefix, "noteThumbPic"), pics.isEmpty() ? "" : pics.get(0));
			note.add(key(prefix, "soundRecordPath"), array(sounds));
			note.addProperty(key(prefix, "reason"), C6Server.str(w, "reason"));
			JsonObject ok = C6Server.reply(1, "");
			JsonArray notes = new JsonArray();
			notes.add(own(s, note));
			ok.add("owNoteInfos", notes);
			return ok;
		});

		// 我的足迹 (OwnSiteNotesNew.owNoteInfos), newest first, paged by note time
		s.put("getOwnSiteNoteListNew", req -> {
			JsonObject acc = s.signed(req);
			JsonObject r = C6Server.reply(acc == null ? 0 : 1, acc == null ? C6Server.ERROR_ID_OR_PASS : "");
			JsonArray out = new JsonArray();
			if (acc != null) {
				for (JsonObject n : page(s.mine("siteNotes", C6Server.str(acc, "userId")), req)) {
					out.add(own(s, n));
				}
			}
			r.add("owNoteInfos", out);
			return r;
		});

		// 员工足迹 (ManageSiteNotesNew.manageSiteNoteInfos) for a manager (siteControl 2), with the
		// search screen's filters: departments, user name, task type, content, time range
		s.put("getManageSiteNoteListNew", req -> {
			JsonObject acc = s.signed(req);
			boolean manager = acc != null && C6Server.num(acc, "siteControl") == 2;
			JsonObject r = C6Server.reply(manager ? 1 : 0, acc == null ? C6Server.ERROR_ID_OR_PASS : manager ? "" : "没有权限");
			JsonArray out = new JsonArray();
			if (manager) {
				JsonArray all = new JsonArray();
				for (JsonElement e : s.list("siteNotes")) {
					if (matches(s, e.getAsJsonObject(), req)) {
						all.add(e);
					}
				}
				for (JsonObject n : page(all, req)) {
					JsonObject m = n.deepCopy();
					JsonObject user = s.account(C6Server.str(n, "userId"));
					m.addProperty("siteNoteId", C6Server.str(n, "noteId"));
					m.addProperty("userName", C6Server.str(user, "userName"));
					m.addProperty("taskTypeName", C6Server.str(find(s.list("siteTaskTypes"), "taskTypeId", C6Server.str(n, "taskTypeId")), "taskTypeName"));
					out.add(m);
				}
			}
			r.add("manageSiteNoteInfos", out);
			return r;
		});

		// 客户列表 (MyCustomerName.customerName)
		s.put("getMyCustomers", req -> {
			JsonObject r = s.signed(req) == null ? C6Server.reply(0, C6Server.ERROR_ID_OR_PASS) : C6Server.reply(1, "");
			r.add("customerName", s.signed(req) == null ? new JsonArray() : s.list("siteCustomers"));
			return r;
		});

		// 签到信息 (SiteNoteSign): the user's open visit, with the customers when getmyCustomer is 1
		s.put("GetSiteNoteInfo", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject r = sign(s, openVisit(s, C6Server.str(acc, "userId")));
			if (C6Server.num(req, "getmyCustomer") == 1) {
				r.add("myCustomers", s.list("siteCustomers"));
			}
			return r;
		});

		// 签到/签退 (older screen): starts a visit, or ends the open one named by siteNoteId
		s.put("WriteSiteNote", req -> {
			JsonObject w = JsonParser.parseString(C6Server.str(req, "writeSiteNote")).getAsJsonObject();
			JsonObject acc = s.signed(w);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			double[] gps = gps(w);
			JsonObject visit = openVisit(s, C6Server.str(acc, "userId"));
			String prefix = "";
			if (visit != null && C6Server.str(visit, "noteId").equals(C6Server.str(w, "siteNoteId"))) {
				prefix = "end";
				visit.addProperty("isVisited", "true");
			} else {
				visit = new JsonObject();
				visit.addProperty("noteId", "V" + (s.list("siteVisits").size() + 1));
				visit.addProperty("userId", C6Server.str(acc, "userId"));
				visit.addProperty("isVisited", "false");
				s.list("siteVisits").add(visit);
			}
			visit.addProperty(key(prefix, "noteTime"), C6Server.now());
			visit.addProperty(key(prefix, "noteAddress"), C6Server.str(w, "siteAddress"));
			visit.addProperty(key(prefix, "noteNoteContent"), C6Server.str(w, "siteNoteContent"));
			visit.addProperty(key(prefix, "longitude"), gps[0]);
			visit.addProperty(key(prefix, "latitude"), gps[1]);
			visit.add(key(prefix, "notePicPath"), w.has("sitePicPath") && w.get("sitePicPath").isJsonArray() ? w.get("sitePicPath") : new JsonArray());
			JsonObject r = sign(s, visit);
			r.addProperty("isSign", prefix.isEmpty() ? 1 : 0);
			return r;
		});

		// 签到列表 (MySiteNote.siteNotes): the user's visits, paged by SiteParameter
		s.put("getMoreOrNewSiteList", req -> {
			JsonObject p = JsonParser.parseString(C6Server.str(req, "siteParameter")).getAsJsonObject();
			JsonObject acc = s.signed(p);
			JsonObject r = C6Server.reply(acc == null ? 0 : 1, acc == null ? C6Server.ERROR_ID_OR_PASS : "");
			JsonArray out = new JsonArray();
			if (acc != null) {
				out.addAll(s.mine("siteVisits", C6Server.str(acc, "userId")));
			}
			r.add("siteNotes", out);
			return r;
		});

		// 现场附件: an uploaded file (by the id its upload page gave) joined to the user's open visit
		s.put("UploadAttachmentForSite", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject file = find(s.list("files"), "id", C6Server.str(req, "strFileName").trim());
			JsonObject visit = openVisit(s, C6Server.str(acc, "userId"));
			if (file == null || visit == null) {
				return C6Server.reply(0, "附件上传失败");
			}
			if (!visit.has("notePicPath")) {
				visit.add("notePicPath", new JsonArray());
			}
			visit.getAsJsonArray("notePicPath").add(C6Server.str(file, "id"));
			JsonObject r = C6Server.reply(1, "");
			r.addProperty("path", C6Server.str(file, "id"));
			return r;
		});
	}

	static void registerPositions(C6Server s) {
		// 上传时间 (SiteUploadTime): every upCycle minutes between startTime and endTime
		s.put("getSiteUpTiem", req -> {
			if (s.signed(req) == null) {
				return C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject r = C6Server.reply(1, "");
			for (java.util.Map.Entry<String, JsonElement> e : s.state().getAsJsonObject("siteUpTime").entrySet()) {
				r.add(e.getKey(), e.getValue());
			}
			return r;
		});

		// 上传坐标: jingWei [longitude, latitude] and the address, stored as a report of the user
		C6Server.Method update = req -> {
			JsonObject acc = s.signed(req);
			JsonArray g = req.has("jingWei") && req.get("jingWei").isJsonArray() ? req.getAsJsonArray("jingWei") : new JsonArray();
			if (acc == null || g.size() < 2) {
				return C6Server.reply(0, acc == null ? C6Server.ERROR_ID_OR_PASS : "坐标为空");
			}
			report(s, acc, g.get(0).getAsDouble(), g.get(1).getAsDouble(), C6Server.str(req, "workerAdraess"));
			return C6Server.reply(1, "");
		};
		s.put("UpdateJingWei", update);
		// 坐标加到对象上 (UpdateSiteReq: location, referenceId)
		s.put("UpdateJingWeiNew", req -> {
			JsonObject acc = s.signed(req);
			JsonObject u = JsonParser.parseString(C6Server.str(req, "updateSiteReq")).getAsJsonObject();
			JsonArray g = u.has("location") && u.get("location").isJsonArray() ? u.getAsJsonArray("location") : new JsonArray();
			if (acc == null || g.size() < 2) {
				return C6Server.reply(0, acc == null ? C6Server.ERROR_ID_OR_PASS : "坐标为空");
			}
			report(s, acc, g.get(0).getAsDouble(), g.get(1).getAsDouble(), "").addProperty("referenceId", C6Server.str(u, "referenceId"));
			return C6Server.reply(1, "");
		});

		// 定位: each colleague's latest report, newest first, paged by siteTime, with the cities
		s.put("getCurSiteNotes", req -> {
			JsonObject r = curSites(s, req, latest(s), C6Server.str(req, "getType"));
			JsonObject cities = new JsonObject();
			for (JsonElement e : latest(s)) {
				String city = C6Server.str(e.getAsJsonObject(), "city");
				cities.addProperty(city, C6Server.num(cities, city) + 1);
			}
			JsonArray cityInfos = new JsonArray();
			for (java.util.Map.Entry<String, JsonElement> e : cities.entrySet()) {
				JsonObject c = new JsonObject();
				c.addProperty("cityName", e.getKey());
				c.addProperty("siteNumber", e.getValue().getAsInt());
				cityInfos.add(c);
			}
			r.add("cityInfos", cityInfos);
			return r;
		});
		s.put("getCurSiteNotesByCity", req -> {
			JsonArray in = new JsonArray();
			for (JsonElement e : latest(s)) {
				if (C6Server.str(e.getAsJsonObject(), "city").equals(C6Server.str(req, "cityName"))) {
					in.add(e);
				}
			}
			return curSites(s, req, in, "more");
		});
		// 人员轨迹查询: every report of the named people (or departments) within the time range
		s.put("getUserAddressNew", req -> {
			JsonArray in = new JsonArray();
			String depts = "," + C6Server.str(req, "deptids") + ",";
			Date from = date(C6Server.str(req, "beginTime"));
			Date to = date(C6Server.str(req, "endTime"));
			for (JsonElement e : s.list("sitePositions")) {
				JsonObject user = s.account(C6Server.str(e.getAsJsonObject(), "userId"));
				Date t = date(C6Server.str(e.getAsJsonObject(), "siteTime"));
				if ((C6Server.str(req, "deptids").isEmpty() || depts.contains("," + C6Server.str(user, "deptId") + ","))
						&& C6Server.str(user, "userName").contains(C6Server.str(req, "userids"))
						&& (from == null || !t.before(from)) && (to == null || !t.after(to))) {
					in.add(e);
				}
			}
			return curSites(s, req, in, C6Server.str(req, "getType"));
		});
		// 附近同事 (MyWorkmatesNew): the others' latest reports, nearest first
		s.put("getSiteWorkermateNew", req -> {
			JsonObject acc = s.signed(req);
			JsonObject r = C6Server.reply(acc == null ? 0 : 1, acc == null ? C6Server.ERROR_ID_OR_PASS : "");
			List<JsonObject> mates = new ArrayList<>();
			double lng = req.has("longitude") ? req.get("longitude").getAsDouble() : 0;
			double lat = req.has("latitude") ? req.get("latitude").getAsDouble() : 0;
			for (JsonElement e : acc == null ? new JsonArray() : latest(s)) {
				JsonObject p = e.getAsJsonObject();
				if (C6Server.str(p, "userId").equals(C6Server.str(acc, "userId"))) {
					continue;
				}
				JsonObject user = s.account(C6Server.str(p, "userId"));
				JsonObject m = new JsonObject();
				m.addProperty("worderId", C6Server.str(p, "userId"));
				m.addProperty("workerName", C6Server.str(user, "userName"));
				m.addProperty("workerDpartrment", s.deptName(C6Server.str(user, "deptId")));
				m.addProperty("phoneNum", C6Server.str(user, "mobile"));
				m.addProperty("longitude", p.get("longitude").getAsDouble());
				m.addProperty("latitude", p.get("latitude").getAsDouble());
				m.addProperty("workerAdraess", C6Server.str(p, "siteAddress"));
				m.addProperty("workerSubTime", C6Server.str(p, "siteTime"));
				m.addProperty("timeAgo", C6Server.str(p, "siteTime"));
				double km = distance(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
				m.addProperty("km", km);
				m.addProperty("workerDistance", String.format("%.1f公里", km));
				mates.add(m);
			}
			mates.sort((a, b) -> Double.compare(a.get("km").getAsDouble(), b.get("km").getAsDouble()));
			JsonArray out = new JsonArray();
			for (JsonObject m : mates.subList(0, Math.min(mates.size(), Math.max(1, C6Server.num(req, "number"))))) {
				m.remove("km");
				out.add(m);
			}
			r.add("workMatesinfos", out);
			return r;
		});
	}

	private static JsonObject report(C6Server s, JsonObject acc, double lng, double lat, String address) {
		JsonObject p = new JsonObject();
		p.addProperty("userId", C6Server.str(acc, "userId"));
		p.addProperty("longitude", lng);
		p.addProperty("latitude", lat);
		p.addProperty("siteAddress", address);
		p.addProperty("city", address.contains("市") ? address.substring(0, address.indexOf('市') + 1) : "");
		p.addProperty("siteTime", C6Server.now());
		s.list("sitePositions").add(p);
		return p;
	}

	/** Each user's latest report. */
	private static JsonArray latest(C6Server s) {
		java.util.Map<String, JsonObject> last = new java.util.LinkedHashMap<>();
		for (JsonElement e : s.list("sitePositions")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject was = last.get(C6Server.str(p, "userId"));
			if (was == null || !date(C6Server.str(p, "siteTime")).before(date(C6Server.str(was, "siteTime")))) {
				last.put(C6Server.str(p, "userId"), p);
			}
		}
		JsonArray out = new JsonArray();
		last.values().forEach(out::add);
		return out;
	}

	/** CurSiteNotes.siteInfos of these reports, newest first, paged by siteTime like the notes. */
	private static JsonObject curSites(C6Server s, JsonObject req, JsonArray reports, String getType) {
		JsonObject r = C6Server.reply(s.signed(req) == null ? 0 : 1, s.signed(req) == null ? C6Server.ERROR_ID_OR_PASS : "");
		JsonArray byNoteTime = new JsonArray();
		for (JsonElement e : s.signed(req) == null ? new JsonArray() : reports) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("noteTime", C6Server.str(p, "siteTime"));
			byNoteTime.add(p);
		}
		JsonObject paging = new JsonObject();
		paging.addProperty("getType", getType);
		paging.addProperty("siteNoteTime", C6Server.str(req, "siteNoteTime"));
		paging.addProperty("count", C6Server.num(req, "count"));
		JsonArray out = new JsonArray();
		for (JsonObject p : page(byNoteTime, paging)) {
			JsonObject user = s.account(C6Server.str(p, "userId"));
			p.remove("noteTime");
			p.remove("city");
			p.addProperty("userName", C6Server.str(user, "userName"));
			p.addProperty("deptName", s.deptName(C6Server.str(user, "deptId")));
			p.addProperty("telephone", C6Server.str(user, "mobile"));
			p.addProperty("timeAgo", C6Server.str(p, "siteTime"));
			out.add(p);
		}
		r.add("siteInfos", out);
		return r;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String key(String prefix, String name) {
		return prefix.isEmpty() ? name : prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (value.equals(C6Server.str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray array(List<String> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	private static double[] gps(JsonObject w) {
		JsonArray g = w.has("siteGPS") && w.get("siteGPS").isJsonArray() ? w.getAsJsonArray("siteGPS") : new JsonArray();
		return new double[] { g.size() > 0 ? g.get(0).getAsDouble() : 0, g.size() > 1 ? g.get(1).getAsDouble() : 0 };
	}

	/** The written values (sent keyed by field id) as name/value pairs of the type's fields. */
	private static JsonArray fieldInfos(JsonObject type, JsonObject w) {
		JsonArray out = new JsonArray();
		if (!w.has("fieldInfos") || !w.get("fieldInfos").isJsonArray()) {
			return out;
		}
		JsonArray fields = type.has("templateFieldInfos") ? type.getAsJsonArray("templateFieldInfos") : new JsonArray();
		for (JsonElement e : w.getAsJsonArray("fieldInfos")) {
			JsonObject f = find(fields, "fieldId", C6Server.str(e.getAsJsonObject(), "fieldName"));
			JsonObject v = new JsonObject();
			v.addProperty("fieldName", f == null ? C6Server.str(e.getAsJsonObject(), "fieldName") : C6Server.str(f, "fieldName"));
			v.addProperty("fieldValue", C6Server.str(e.getAsJsonObject(), "fieldValue"));
			out.add(v);
		}
		return out;
	}

	/** A stored note as OwnSiteNoteInfoNew: with its task type's name and the type itself. */
	private static JsonObject own(C6Server s, JsonObject n) {
		JsonObject o = n.deepCopy();
		JsonObject type = find(s.list("siteTaskTypes"), "taskTypeId", C6Server.str(n, "taskTypeId"));
		o.addProperty("taskTypeName", C6Server.str(type, "taskTypeName"));
		if (type != null) {
			o.add("taskTypeInfo", type);
		}
		return o;
	}

	/** Notes newest first; "more" those older than siteNoteTime, "new" those newer; count at most. */
	private static List<JsonObject> page(JsonArray notes, JsonObject req) {
		String getType = C6Server.str(req, "getType");
		Date at = date(C6Server.str(req, "siteNoteTime"));
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : notes) {
			Date t = date(C6Server.str(e.getAsJsonObject(), "noteTime"));
			if (at == null || "init".equals(getType) || ("more".equals(getType) ? t.before(at) : t.after(at))) {
				all.add(e.getAsJsonObject());
			}
		}
		all.sort((a, b) -> date(C6Server.str(b, "noteTime")).compareTo(date(C6Server.str(a, "noteTime"))));
		int count = Math.max(1, C6Server.num(req, "count"));
		return all.subList(0, Math.min(count, all.size()));
	}

	private static boolean matches(C6Server s, JsonObject n, JsonObject req) {
		JsonObject user = s.account(C6Server.str(n, "userId"));
		String depts = "," + C6Server.str(req, "deptId") + ",";
		if (!C6Server.str(req, "deptId").isEmpty() && !depts.contains("," + C6Server.str(user, "deptId") + ",")) {
			return false;
		}
		if (!C6Server.str(user, "userName").contains(C6Server.str(req, "userName"))) {
			return false;
		}
		if (!C6Server.str(req, "taskTypeId").isEmpty() && !C6Server.str(req, "taskTypeId").equals(C6Server.str(n, "taskTypeId"))) {
			return false;
		}
		if (!C6Server.str(req, "content").isEmpty() && !C6Server.str(n, "fieldInfos").contains(C6Server.str(req, "content"))) {
			return false;
		}
		Date t = date(C6Server.str(n, "noteTime"));
		Date from = date(C6Server.str(req, "timeLeft"));
		Date to = date(C6Server.str(req, "timeRight"));
		return (from == null || !t.before(from)) && (to == null || !t.after(to));
	}

	private static Date date(String text) {
		try {
			return text.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd H:mm:ss").parse(text.replace('/', '-'));
		} catch (ParseException e) {
			return null;
		}
	}

	private static JsonObject openVisit(C6Server s, String userId) {
		for (JsonElement e : s.mine("siteVisits", userId)) {
			if (!C6Server.flag(e.getAsJsonObject(), "isVisited")) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** SiteNoteSign of a visit (isSign 1 while it is open), or of none. */
	private static JsonObject sign(C6Server s, JsonObject visit) {
		JsonObject r = C6Server.reply(1, "");
		r.addProperty("isSign", visit == null ? 0 : 1);
		if (visit != null) {
			for (String k : new String[] { "noteId", "noteAddress", "noteNoteContent", "noteTime", "companyName" }) {
				r.addProperty(k, C6Server.str(visit, k));
			}
			r.add("notePicPath", visit.has("notePicPath") ? visit.get("notePicPath") : new JsonArray());
			r.addProperty("noteThumbPic", visit.has("notePicPath") && visit.getAsJsonArray("notePicPath").size() > 0
					? visit.getAsJsonArray("notePicPath").get(0).getAsString() : "");
		}
		return r;
	}
}
