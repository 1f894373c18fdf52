/*
 * Stand-in for the app store (AddressConfig's APPAddress): the methods the app store screens post to
 * <APPAddress>Pelmedor.AMP.App.BP.AppManagerBP.svc/<Method> (replies: JSON arrays of AppsBean / Category /
 * AppComment by field name, the detail object with the keys ApplicationDetailsActivity reads, the praise count as
 * text), the files at <APPAddress>FileDownload?... (apk, icon, screenshots) and the market page AppAssembly/Index;
 * plus the office server's GetApplications (the 应用汇 modules). State: "appStore" of seed.json; a comment, a
 * praise and a download change later reads. Nothing here is paid: a purchase question would be answered unpaid.
 */
package c6server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class AppStoreMethods {

	static final String SERVICE = "/pelmedor.amp.app.bp.appmanagerbp.svc/";

	static void register(C6Server s) {
		JsonObject store = s.state().getAsJsonObject("appStore");
		Gson gson = new Gson();

		s.route(SERVICE, (ex, lower) -> {
			String method = lower.substring(lower.indexOf(SERVICE) + SERVICE.length());
			String body = new String(C6Server.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
			JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			JsonElement reply;
			synchronized (s.state()) {
				reply = call(s, store, method, req, base(ex));
			}
			if (reply == null) {
				C6Server.send(ex, 404, "text/plain; charset=utf-8", "unknown method: " + method);
			} else {
				C6Server.send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
			}
			ex.close();
		});

		// 安装包、图标与截图: FileDownload?apk=<appPackageId or module apk> / ?image=<name>.png
		s.route("/filedownload", (ex, lower) -> {
			String q = String.valueOf(ex.getRequestURI().getQuery());
			byte[] bytes = q.startsWith("image=") ? png() : apk();
			ex.getResponseHeaders().set("Content-Type", q.startsWith("image=") ? "image/png"
					: "application/vnd.android.package-archive");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});

		// IU市场 (AppFactoryNewActivity's web page): the catalogue as HTML
		s.route("/appassembly/index", (ex, lower) -> {
			StringBuilder html = new StringBuilder("<html><body><h1>IU市场</h1><ul>");
			for (JsonElement e : store.getAsJsonArray("apps")) {
				JsonObject a = e.getAsJsonObject();
				html.append("<li><a href=\"").append(base(ex)).append("FileDownload?apk=")
						.append(C6Server.str(a, "appPackageId")).append("\">").append(C6Server.str(a, "appName"))
						.append("</a></li>");
			}
			C6Server.send(ex, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
			ex.close();
		});

		// 应用汇 (office server): ApplicationResult.applications, downloadUrl on this server
		s.route("/postserviceforandroid.svc/getapplications", (ex, lower) -> {
			String body = new String(C6Server.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
			JsonObject req = JsonParser.parseString(body).getAsJsonObject();
			JsonObject r;
			synchronized (s.state()) {
				if (s.signed(req) == null) {
					r = C6Server.reply(0, C6Server.ERROR_ID_OR_PASS);
				} else {
					r = C6Server.reply(1, "");
					JsonArray apps = new JsonArray();
					for (JsonElement e : store.getAsJsonArray("applications")) {
						JsonObject m = e.getAsJsonObject().deepCopy();
						m.addProperty("downloadUrl", base(ex) + "FileDownload/" + C6Server.str(m, "apk"));
						m.remove("apk");
						apps.add(m);
					}
					r.add("applications", apps);
				}
			}
			C6Server.send(ex, 200, "application/json; charset=utf-8", gson.toJson(r));
			ex.close();
		});
	}

	/** The reply of one app store method (null for an unknown one). */
	static JsonElement call(C6Server s, JsonObject store, String method, JsonObject req, String base) {
		JsonArray apps = store.getAsJsonArray("apps");
		switch (method) {
		case "getrecommendappsbyhosttype":
			return page(beans(filter(apps, a -> C6Server.flag(a, "recommended")), base), req);
		case "getapprankbyhosttype": {
			List<JsonObject> all = filter(apps, a -> true);
			all.sort((x, y) -> Long.compare(count(y), count(x)));
			return page(beans(all, base), req);
		}
		case "getappcategorycount": {
			JsonArray out = new JsonArray();
			for (JsonElement c : store.getAsJsonArray("categories")) {
				JsonObject o = new JsonObject();
				o.addProperty("name", c.getAsString());
				o.addProperty("appCount", filter(apps, a -> C6Server.str(a, "category").equals(c.getAsString())).size());
				out.add(o);
			}
			return page(out, req);
		}
		case "getsearchappsbyhosttype":
		case "getcategorysearchapps": {
			String name = C6Server.str(req, "appPackageName");
			String category = C6Server.str(req, "categoryName");
			return page(beans(filter(apps, a -> C6Server.str(a, "appName").contains(name)
					&& (category.isEmpty() || C6Server.str(a, "category").equals(category))), base), req);
		}
		case "getapppackagedetail": {
			JsonObject a = app(apps, C6Server.str(req, "appPackageId"));
			JsonObject r = new JsonObject();
			r.addProperty("IsSuccess", a != null);
			if (a != null) {
				String id = C6Server.str(a, "appPackageId");
				r.addProperty("AppPackageName", C6Server.str(a, "appName"));
				r.addProperty("SubTime", date(a.get("subTime").getAsLong()));
				r.addProperty("AppUrl", base + "FileDownload?apk=" + id);
				r.addProperty("CommentCount", String.valueOf(comments(store, id).size()));
				r.addProperty("Description", C6Server.str(a, "description"));
				r.addProperty("Developer", C6Server.str(a, "developer"));
				r.addProperty("Icon", base + "FileDownload?image=" + id + "_icon.png");
				JsonArray images = new JsonArray();
				for (int i = 1; i <= C6Server.num(a, "images"); i++) {
					images.add(base + "FileDownload?image=" + id + "_" + i + ".png");
				}
				r.add("Images", images);
				r.addProperty("PacketSize", C6Server.str(a, "totalBytes"));
				r.addProperty("PraiseCount", String.valueOf(C6Server.num(a, "praiseCount")));
				r.addProperty("Version", C6Server.str(a, "publicVersion"));
			}
			return r;
		}
		case "getapppackagecomment": {
			JsonArray out = new JsonArray();
			for (JsonObject c : comments(store, C6Server.str(req, "appPackageId"))) {
				JsonObject o = new JsonObject();
				o.addProperty("commenter", C6Server.str(c, "commenter"));
				JsonObject acc = s.account(C6Server.str(c, "commenter"));
				o.addProperty("subName", acc == null ? "" : C6Server.str(acc, "userName"));
				o.addProperty("description", C6Server.str(c, "description"));
				o.addProperty("subTime", date(c.get("subTime").getAsLong()));
				out.add(o);
			}
			return page(out, req);
		}
		case "commentapppackage": {
			JsonObject dto = req.getAsJsonObject("commentDTO");
			if (dto == null || app(apps, C6Server.str(dto, "appPackageId")) == null
					|| C6Server.str(dto, "description").trim().isEmpty()) {
				return new com.google.gson.JsonPrimitive(false);
			}
			JsonObject c = new JsonObject();
			c.addProperty("appPackageId", C6Server.str(dto, "appPackageId"));
			c.addProperty("commenter", C6Server.str(dto, "commenter"));
			c.addProperty("description", C6Server.str(dto, "description"));
			c.addProperty("subTime", System.currentTimeMillis());
			store.getAsJsonArray("comments").add(c);
			return new com.google.gson.JsonPrimitive(true);
		}
		case "praiseapp": {
			JsonObject a = app(apps, C6Server.str(req, "appId"));
			if (a == null) {
				return new com.google.gson.JsonPrimitive(0);
			}
			a.addProperty("praiseCount", C6Server.num(a, "praiseCount") + 1);
			return a.get("praiseCount");
		}
		case "downloadapp": {
			JsonObject a = app(apps, C6Server.str(req, "appPackageId"));
			if (a != null) {
				a.addProperty("downLoadCount", String.valueOf(count(a) + 1));
			}
			return new com.google.gson.JsonPrimitive(a != null);
		}
		default:
			return null;
		}
	}

	/** AppsBean fields of the apps, with the icon and apk addresses on this server. */
	static JsonArray beans(List<JsonObject> apps, String base) {
		JsonArray out = new JsonArray();
		for (JsonObject a : apps) {
			JsonObject b = new JsonObject();
			for (String k : new String[] { "appPackageId", "applicationId", "appName", "appPackageCode",
					"versionCode", "publicVersion", "totalBytes", "downLoadCount" }) {
				b.add(k, a.get(k));
			}
			b.addProperty("appUrl", base + "FileDownload?apk=" + C6Server.str(a, "appPackageId"));
			b.addProperty("icon", base + "FileDownload?image=" + C6Server.str(a, "appPackageId") + "_icon.png");
			out.add(b);
		}
		return out;
	}

	/** The page pageNumber (from 1) of pageSize items; past the end an empty array ("[]"). */
	static JsonArray page(JsonArray all, JsonObject req) {
		int size = Math.max(1, C6Server.num(req, "pageSize"));
		int from = (Math.max(1, C6Server.num(req, "pageNumber")) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** The comments of an app, newest first. */
	static List<JsonObject> comments(JsonObject store, String appPackageId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : store.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (C6Server.str(c, "appPackageId").equals(appPackageId)) {
				out.add(0, c);
			}
		}
		return out;
	}

	static List<JsonObject> filter(JsonArray apps, java.util.function.Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : apps) {
			if (p.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	static JsonObject app(JsonArray apps, String appPackageId) {
		for (JsonObject a : filter(apps, a -> C6Server.str(a, "appPackageId").equals(appPackageId))) {
			return a;
		}
		return null;
	}

	static long count(JsonObject a) {
		return Long.parseLong(C6Server.str(a, "downLoadCount"));
	}

	/** WCF date text "/Date(<ms>+0800)/" as the app parses it. */
	static String date(long ms) {
		return "/Date(" + ms + "+0800)/";
	}

	/** The address the client used, with "/" at the end (this server as the app store). */
	static String base(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
	}

	/** An apk (a zip signature and zeros, 64 KB so that the download reports progress). */
	static byte[] apk() {
		int size = 64 * 1024;
		byte[] b = new byte[size];
		b[0] = 'P';
		b[1] = 'K';
		return b;
	}

	static byte[] png() throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
