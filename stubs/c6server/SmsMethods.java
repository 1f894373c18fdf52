/*
 * Stand-in for the office server's SMS methods, posted by com.jh.c6.contacts.webservices.ContactService.
 * Every message of a user's conversations (sent by the user, or a reply to the user) is an item of the
 * state's "smsAnswers" (userId = whose list it is, plus the AnswerSmsInfo fields); getAnswerSms in
 * C6Server hands them back, stored after the lastTime the app sends (a cursor that C6Server.smsCursor gives).
 */
package c6server;

import static c6server.C6Server.reply;
import static c6server.C6Server.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SmsMethods {
	private static int next;

	static void register(C6Server s) {
		// 发送短信(新): strinfo = JSON text of SmsSendInfoNew -> AnswerSmsInfos with the stored message
		s.put("sendSMSNew", req -> {
			JsonObject acc = s.signed(req);
			JsonElement info = C6Server.parseOrNull(str(req, "strinfo"));
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject in = info != null && info.isJsonObject() ? info.getAsJsonObject() : new JsonObject();
			JsonArray ids = in.has("receiverID") && in.get("receiverID").isJsonArray() ? in.getAsJsonArray("receiverID")
					: new JsonArray();
			JsonArray tels = in.has("receiverTel") && in.get("receiverTel").isJsonArray()
					? in.getAsJsonArray("receiverTel") : new JsonArray();
			if (tels.size() == 0 || str(in, "smsContent").trim().isEmpty()) {
				return reply(0, "error_SmsReceiverOrContent");
			}
			JsonObject m = message(acc, str(in, "sessionID"), str(acc, "userId"), join(ids), join(tels),
					str(in, "smsContent"), str(in, "ifTiming"));
			s.list("smsAnswers").add(m);
			JsonObject r = reply(1, "");
			r.addProperty("time", s.smsCursor(str(acc, "userId")));
			JsonArray sent = new JsonArray();
			sent.add(m);
			r.add("answerSmsInfos", sent);
			return r;
		});

		// 发送短信(旧): sendInfos = JSON text of SmsSendInfo (receivers with their numbers)
		s.put("sendSMS", req -> {
			JsonObject acc = s.signed(req);
			JsonElement info = C6Server.parseOrNull(str(req, "sendInfos"));
			if (acc == null) {
				return reply(0, C6Server.ERROR_ID_OR_PASS);
			}
			JsonObject in = info != null && info.isJsonObject() ? info.getAsJsonObject() : new JsonObject();
			JsonArray ids = new JsonArray();
			JsonArray tels = new JsonArray();
			if (in.has("smsReceiver") && in.get("smsReceiver").isJsonArray()) {
				for (JsonElement e : in.getAsJsonArray("smsReceiver")) {
					ids.add(str(e.getAsJsonObject(), "receiverID"));
					tels.add(str(e.getAsJsonObject(), "receiverTel"));
				}
			}
			if (tels.size() == 0 || str(in, "smsContent").trim().isEmpty()) {
				return reply(0, "error_SmsReceiverOrContent");
			}
			s.list("smsAnswers").add(message(acc, (tels.size() > 1 ? "F" : "D") + str(acc, "userId") + (++next),
					str(acc, "userId"), join(ids), join(tels), str(in, "smsContent"), "0"));
			return reply(1, "");
		});

		// 会话号: the user's last one-to-one conversation with that number (HasSmsSession)
		s.put("getSessionID", req -> session(s, req, "phone"));
		// 会话信息 (SmssessionInfo): the same, for a platform number
		s.put("getSessionInfo", req -> session(s, req, "ptNum"));
	}

	private static JsonObject session(C6Server s, JsonObject req, String key) {
		JsonObject acc = s.signed(req);
		if (acc == null) {
			return reply(0, C6Server.ERROR_ID_OR_PASS);
		}
		String id = "";
		for (JsonElement e : s.mine("smsAnswers", str(acc, "userId"))) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "phone").equals(str(req, key)) && !str(m, "sessionID").startsWith("F")) {
				id = str(m, "sessionID");
			}
		}
		JsonObject r = reply(1, "");
		r.addProperty("sessionID", id);
		return r;
	}

	private static JsonObject message(JsonObject acc, String session, String from, String to, String phone,
			String content, String timing) {
		JsonObject m = new JsonObject();
		m.addProperty("userId", str(acc, "userId"));
		m.addProperty("smsId", "S" + System.currentTimeMillis() % 100000 + (++next));
		m.addProperty("sessionID", session);
		m.addProperty("fromUser", from);
		m.addProperty("toUser", to);
		m.addProperty("phone", phone);
		m.addProperty("smsContent", content);
		m.addProperty("smsTime", C6Server.now());
		m.addProperty("ifTiming", "1".equals(timing) ? "1" : "0");
		return m;
	}

	private static String join(JsonArray a) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : a) {
			b.append(b.length() > 0 ? "," : "").append(e.getAsString());
		}
		return b.toString();
	}
}
