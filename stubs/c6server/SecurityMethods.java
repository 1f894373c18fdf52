/*
 * Stand-in for the office server's account security methods: device binding at login
 * (LoginNew's authorityBind / rightful), the verification code a new device must give
 * (ConfirmVerificationCode; the code the server would send by SMS is kept in the account's
 * "verificationCode"), and the account protection screen's device list (GetLoginEquipments,
 * StartSecurityBind, CancleSecurityBind). An account's "equipments" are the TelPhoneInfo of the
 * devices it logged in from; while "securityBind" is on, only those may log in without a code.
 * An account's "securityOther" (SecurityByOtherCompany: GarsadexAuth, enabled, the VPN gateway's address
 * and port) goes into LoginNew's reply as it is, and the app then signs in at that gateway.
 */
package c6server;

import static c6server.C6Server.ERROR_ID_OR_PASS;
import static c6server.C6Server.flag;
import static c6server.C6Server.num;
import static c6server.C6Server.parseOrNull;
import static c6server.C6Server.reply;
import static c6server.C6Server.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class SecurityMethods {

	static final String ERROR_CODE = "验证码错误";
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(C6Server s) {
		// 登录: the reply says whether binding is on and whether this device may log in without a code
		C6Server.Method login = s.method("LoginNew");
		s.put("LoginNew", req -> {
			JsonObject r = login.call(req);
			JsonObject acc = s.signed(req);
			if (acc == null || num(r, "success") != 1) {
				return r;
			}
			JsonObject phone = phone(parseOrNull(str(req, "loginReq")));
			String id = str(phone, "phoneDeviceId");
			boolean bind = flag(acc, "securityBind");
			boolean known = device(acc, id) != null;
			if (!bind && !known && !id.isEmpty()) {
				equipments(acc).add(phone);
			}
			if (bind && !known) {
				acc.addProperty("verificationCode", String.format("%06d", RANDOM.nextInt(1000000)));
				acc.add("codeDevice", phone);
			}
			JsonObject bus = r.getAsJsonObject("accountBuiness");
			bus.addProperty("authorityBind", bind ? 1 : 0);
			bus.addProperty("rightful", !bind || known ? 1 : 0);
			if (acc.has("securityOther")) {
				r.add("securityOther", acc.get("securityOther"));
			}
			return r;
		});

		// 确认验证码: the code sent for this device binds it; the reply is the login's
		s.put("ConfirmVerificationCode", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			JsonObject phone = acc.getAsJsonObject("codeDevice");
			String code = str(acc, "verificationCode");
			if (code.isEmpty() || !code.equals(str(req, "verificationCode"))
					|| !str(phone, "phoneDeviceId").equals(str(req, "phoneDeviceId"))) {
				return reply(0, ERROR_CODE);
			}
			acc.remove("verificationCode");
			acc.remove("codeDevice");
			equipments(acc).add(phone);
			JsonObject again = new JsonObject();
			again.addProperty("sign", str(req, "sign"));
			again.addProperty("loginReq", str(acc, "lastLoginReq"));
			return s.method("LoginNew").call(again);
		});

		// 登录设备列表 -> LoginEquipments.phoneInfos
		s.put("GetLoginEquipments", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			JsonObject r = reply(1, "");
			r.add("phoneInfos", equipments(acc));
			return r;
		});

		// 开启绑定: bindReq = JSON text of SecurityBindReq; devices left out of it are unbound
		s.put("StartSecurityBind", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			JsonElement bindReq = parseOrNull(str(req, "bindReq"));
			JsonArray ids = bindReq != null && bindReq.isJsonObject()
					&& bindReq.getAsJsonObject().has("phoneDeviceIds")
					? bindReq.getAsJsonObject().getAsJsonArray("phoneDeviceIds") : new JsonArray();
			JsonArray kept = new JsonArray();
			for (JsonElement e : equipments(acc)) {
				if (ids.contains(e.getAsJsonObject().get("phoneDeviceId"))) {
					kept.add(e);
				}
			}
			if (kept.size() == 0) {
				return reply(0, "没有可以绑定的设备");
			}
			acc.add("equipments", kept);
			acc.addProperty("securityBind", true);
			return reply(1, "");
		});

		// 取消绑定
		s.put("CancleSecurityBind", req -> {
			JsonObject acc = s.signed(req);
			if (acc == null) {
				return reply(0, ERROR_ID_OR_PASS);
			}
			acc.addProperty("securityBind", false);
			return reply(1, "");
		});
	}

	/** The TelPhoneInfo of a LoginReq (an empty one when it has none). */
	static JsonObject phone(JsonElement loginReq) {
		JsonElement p = loginReq != null && loginReq.isJsonObject()
				? loginReq.getAsJsonObject().get("telPhoneInfo") : null;
		return p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
	}

	static JsonArray equipments(JsonObject acc) {
		if (!acc.has("equipments")) {
			acc.add("equipments", new JsonArray());
		}
		return acc.getAsJsonArray("equipments");
	}

	static JsonObject device(JsonObject acc, String id) {
		for (JsonElement e : equipments(acc)) {
			if (!id.isEmpty() && id.equals(str(e.getAsJsonObject(), "phoneDeviceId"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
