/*
 * Stand-in for the office server's contact methods (personal contacts and their groups), posted by
 * com.jh.c6.contacts.webservices.ContactService. Personal contacts live in the state's "ownContacts"
 * (ownerId + the keys the contact download reads: id, name, mobile, ..., groupIds), groups in
 * "contactGroups" (ownerId, groupId, groupName); the download (getContactsNewEst) hands both back.
 */
package c6server;

import static c6server.C6Server.reply;
import static c6server.C6Server.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ContactsMethods {
	/** ContactMainInfo field -> the key the contact download gives it. */
	private static final String[][] FIELDS = { { "name", "name" }, { "nickName", "nickName" },
			{ "singName", "signName" }, { "company", "company" }, { "duty", "duty" }, { "mobile", "mobile" },
			{ "phone", "phone" }, { "homePhone", "homePhone" }, { "userMail", "userMail" },
			{ "birthday", "birthday" }, { "headThumb", "headthumb" }, { "headPhoto", "headpic" } };

	private static int next;

	static void register(C6Server s) {
		// 新建个人联系人 -> ReturnId.isReturnId
		s.put("createContact", req -> {
			JsonObject acc = s.signed(req);
			JsonObject info = object(str(req, "info"));
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			if (info == null || str(info, "name").trim().isEmpty()) {
				return reply(0, "error_Name");
			}
			JsonObject c = new JsonObject();
			c.addProperty("ownerId", str(acc, "userId"));
			c.addProperty("id", "O" + System.currentTimeMillis() % 100000 + (++next));
			copy(info, c);
			s.list("ownContacts").add(c);
			JsonObject r = reply(1, "");
			r.addProperty("isReturnId", str(c, "id"));
			return r;
		});

		// 修改个人联系人 (info.id names it)
		s.put("editContact", req -> {
			JsonObject acc = s.signed(req);
			JsonObject info = object(str(req, "info"));
			JsonObject c = acc == null || info == null ? null : own(s, acc, str(info, "id"));
			if (c == null) {
				return reply(0, acc == null ? C6Server.ERROR_ID_OR_PASS : "error_Contact");
			}
			copy(info, c);
			return reply(1, "");
		});

		s.put("deleteContact", req -> {
			JsonObject acc = s.signed(req);
			JsonObject c = acc == null ? null : own(s, acc, str(req, "contactId"));
			if (c == null) {
				return reply(0, acc == null ? C6Server.ERROR_ID_OR_PASS : "error_Contact");
			}
			s.list("ownContacts").remove(c);
			return reply(1, "");
		});

		// 新建分组: strgroupNames = JSON text of the names -> ReturnIds.ids in the same order
		s.put("createGroups", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonArray ids = new JsonArray();
			for (String name : strings(req.get("strgroupNames"))) {
				JsonObject g = new JsonObject();
				g.addProperty("ownerId", str(acc, "userId"));
				g.addProperty("groupId", "G" + System.currentTimeMillis() % 100000 + (++next));
				g.addProperty("groupName", name);
				s.list("contactGroups").add(g);
				ids.add(str(g, "groupId"));
			}
			JsonObject r = reply(1, "");
			r.add("ids", ids);
			return r;
		});

		s.put("editGroupName", req -> {
			JsonObject g = group(s, req);
			if (g == null || str(req, "newName").trim().isEmpty()) {
				return reply(0, "error_Group");
			}
			g.addProperty("groupName", str(req, "newName"));
			return reply(1, "");
		});

		// strcontactIds: the ids as the app's JSONObject writes a list (text "[a, b]") or an array
		s.put("addGroupMembers", req -> members(s, req, true));
		s.put("deleteGroupMembers", req -> members(s, req, false));

		s.put("deleteGroup", req -> {
			JsonObject g = group(s, req);
			if (g == null) {
				return reply(0, "error_Group");
			}
			for (JsonElement e : s.list("ownContacts")) {
				groupIds(e.getAsJsonObject()).remove(g.get("groupId"));
			}
			s.list("contactGroups").remove(g);
			return reply(1, "");
		});
	}

	private static JsonObject members(C6Server s, JsonObject req, boolean add) {
		JsonObject g = group(s, req);
		if (g == null) {
			return reply(0, "error_Group");
		}
		JsonObject acc = s.signed(req);
		for (String id : strings(req.get("strcontactIds"))) {
			JsonObject c = own(s, acc, id);
			if (c != null) {
				JsonArray ids = groupIds(c);
				ids.remove(g.get("groupId"));
				if (add) {
					ids.add(g.get("groupId"));
				}
			}
		}
		return reply(1, "");
	}

	/** The signed user's group named by the request's groupId. */
	private static JsonObject group(C6Server s, JsonObject req) {
		JsonObject acc = s.signed(req);
		for (JsonElement e : s.list("contactGroups")) {
			JsonObject g = e.getAsJsonObject();
			if (acc != null && str(g, "groupId").equals(str(req, "groupId"))
					&& str(g, "ownerId").equals(str(acc, "userId"))) {
				return g;
			}
		}
		return null;
	}

	private static JsonObject own(C6Server s, JsonObject acc, String id) {
		for (JsonElement e : s.list("ownContacts")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "id").equals(id) && str(c, "ownerId").equals(str(acc, "userId"))) {
				return c;
			}
		}
		return null;
	}

	private static JsonArray groupIds(JsonObject c) {
		if (!c.has("groupIds") || !c.get("groupIds").isJsonArray()) {
			c.add("groupIds", new JsonArray());
		}
		return c.getAsJsonArray("groupIds");
	}

	private static void copy(JsonObject info, JsonObject c) {
		for (String[] f : FIELDS) {
			c.addProperty(f[1], str(info, f[0]));
		}
		JsonArray ids = groupIds(c);
		while (ids.size() > 0) {
			ids.remove(0);
		}
		for (String id : strings(info.get("groupIds"))) {
			ids.add(id);
		}
	}

	private static JsonObject object(String text) {
		JsonElement e = C6Server.parseOrNull(text);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	/** A list of texts given as a JSON array, as JSON text of one, or as Java's "[a, b]". */
	private static List<String> strings(JsonElement e) {
		List<String> out = new ArrayList<String>();
		if (e != null && e.isJsonPrimitive()) {
			String t = e.getAsString().trim();
			JsonElement parsed = C6Server.parseOrNull(t);
			if (parsed != null && parsed.isJsonArray()) {
				e = parsed;
			} else {
				for (String part : t.replaceAll("^\\[|\\]$", "").split(",")) {
					if (!part.trim().isEmpty()) {
						out.add(part.trim());
					}
				}
				return out;
			}
		}
		if (e != null && e.isJsonArray()) {
			for (Iterator<JsonElement> it = e.getAsJsonArray().iterator(); it.hasNext();) {
				out.add(it.next().getAsString());
			}
		}
		return out;
	}

	/** The user's groups (addressListGroupInfos of the contact download). */
	static JsonArray groups(C6Server s, String userId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("contactGroups")) {
			if (userId.equals(str(e.getAsJsonObject(), "ownerId"))) {
				out.add(e);
			}
		}
		return out;
	}

	/** Names of the owner's groups that ids names, in the same order (for the contact download). */
	static JsonArray groupNames(C6Server s, JsonArray ids) {
		JsonArray names = new JsonArray();
		for (JsonElement id : ids) {
			for (JsonElement e : s.list("contactGroups")) {
				if (id.getAsString().equals(str(e.getAsJsonObject(), "groupId"))) {
					names.add(str(e.getAsJsonObject(), "groupName"));
				}
			}
		}
		return names;
	}
}
