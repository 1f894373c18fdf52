/*
 * Stand-in for the maker's framework services that AddressConfig names (com.jh.common.*): the app store's
 * version check and share content (com.jh.common.about.service.AboutService), the file server's piecewise
 * upload and GetFile download (com.jh.common.upload.UpLoadService), the user centre's SMS codes
 * (com.jh.common.login.SMCenterService). They are pages at the site root of the stand-in.
 * State: "appVersions" (appId, versionCode, version, description, file = a "files" url), "shareInfos" (appId
 * and GetShareInfoDTO's fields), "files" (id, name, url, size, data = base64), "smsCenter" (the SMS codes),
 * "fileServer".busy (how many coming upload requests the file server refuses, as when it is overloaded).
 */
package c6server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class FrameworkMethods {
	static final String GET_FILE = "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile";

	static void register(C6Server s) {
		Gson gson = new Gson();

		// 版本检查 (UpdateReq -> UpdateReponse): the newest version of the app above CurrentVersion
		s.page("/Pelmedor.AMP.App.SV.AppManagerSV.svc/GetVersion", (query, body) -> {
			JsonObject req = json(body);
			JsonObject r = new JsonObject();
			JsonObject newest = null;
			for (JsonElement e : s.list("appVersions")) {
				JsonObject v = e.getAsJsonObject();
				if (C6Server.str(v, "appId").equals(C6Server.str(req, "AppId"))
						&& C6Server.num(v, "versionCode") > C6Server.num(req, "CurrentVersion")
						&& (newest == null || C6Server.num(v, "versionCode") > C6Server.num(newest, "versionCode"))) {
					newest = v;
				}
			}
			r.addProperty("IsSuccess", !C6Server.str(req, "AppId").isEmpty());
			if (newest != null) {
				r.addProperty("NewVersion", C6Server.str(newest, "version"));
				r.addProperty("Description", C6Server.str(newest, "description"));
				r.addProperty("DownLoadUrl", fileUrl(s, C6Server.str(newest, "file")));
			}
			return utf8(gson.toJson(r));
		});

		// 分享内容 (ShareReq -> GetShareInfoDTO), nothing for an app without one
		s.page("/Pelmedor.AMP.App.SV.AppManagerSV.svc/GetShareInfo", (query, body) -> {
			JsonObject info = DiaryMethods.byKey(s.list("shareInfos"), "appId", C6Server.str(json(body), "AppId"));
			return utf8(info == null ? "" : gson.toJson(info));
		});

		// 文件上传: one piece (FileDTO, base64 data) a request; the first piece makes the file, the next ones name it
		// by fileUrl and must start where the stored file ends; the reply is the file's url as a JSON string
		s.page("/Pelmedor.JAP.BaseApp.FileServer.SV.FileSV.svc/UploadFile", (query, body) -> {
			JsonObject server = s.state().has("fileServer") ? s.state().getAsJsonObject("fileServer") : new JsonObject();
			if (C6Server.num(server, "busy") > 0) {
				server.addProperty("busy", C6Server.num(server, "busy") - 1);
				throw new IOException("file server busy");
			}
			JsonObject dto = json(body).getAsJsonObject("fileDTO");
			String name = C6Server.str(dto, "UploadFileName");
			byte[] piece = Base64.getDecoder().decode(C6Server.str(dto, "FileDataFromPhone"));
			String url = param(query, "fileUrl");
			JsonObject f;
			if (url == null) {
				if (name.isEmpty() || C6Server.num(dto, "StartPosition") != 0) {
					throw new IOException("bad first piece");
				}
				f = new JsonObject();
				f.addProperty("id", "F" + (s.list("files").size() + 1));
				f.addProperty("name", name);
				f.addProperty("url", "uploads/" + C6Server.str(f, "id") + "/" + name);
				f.addProperty("size", 0);
				f.addProperty("data", "");
				s.list("files").add(f);
			} else {
				f = DiaryMethods.byKey(s.list("files"), "url", url);
				if (f == null || C6Server.num(dto, "StartPosition") != C6Server.num(f, "size")) {
					throw new IOException("bad piece for " + url);
				}
			}
			byte[] old = Base64.getDecoder().decode(C6Server.str(f, "data"));
			byte[] all = new byte[old.length + piece.length];
			System.arraycopy(old, 0, all, 0, old.length);
			System.arraycopy(piece, 0, all, old.length, piece.length);
			f.addProperty("data", Base64.getEncoder().encodeToString(all));
			f.addProperty("size", all.length);
			return utf8(gson.toJson(C6Server.str(f, "url")));
		});

		// 文件下载 (GET ...GetFile?fileURL=url): the stored bytes
		s.page(GET_FILE, (query, body) -> {
			JsonObject f = DiaryMethods.byKey(s.list("files"), "url", String.valueOf(param(query, "fileURL")));
			return f == null ? null : Base64.getDecoder().decode(C6Server.str(f, "data"));
		});

		// 用户中心的短信验证码号码 (SMCenterService)
		s.page("/Pelmedor.AMP.CBC.SV.UserSV.svc/GetSMSRegisterChangePwdUser",
				(query, body) -> utf8(gson.toJson(s.state().getAsJsonObject("smsCenter"))));
	}

	/** The address the app downloads a stored file from. */
	static String fileUrl(C6Server s, String url) throws IOException {
		return "http://127.0.0.1:" + s.getPort() + GET_FILE + "?fileURL=" + URLEncoder.encode(url, "UTF-8");
	}

	private static JsonObject json(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static String param(String query, String name) throws IOException {
		if (query != null) {
			for (String p : query.split("&")) {
				if (p.startsWith(name + "=")) {
					return URLDecoder.decode(p.substring(name.length() + 1), "UTF-8");
				}
			}
		}
		return null;
	}
}
