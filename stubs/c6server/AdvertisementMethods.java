/*
 * Stand-in for the advertisement service (com.jh.advertisement.runnable.AdvertimentLoadData): a page at the
 * site root that AddressConfig's "Advertisement" address names. It hands out the ads of "ads" in the data
 * file that are valid now (BeginTime < now < EndTime) for the request's AppId, in stored order.
 * State: "ads" (Id, Name, CommercialCode, IconAddress, HttpUrl, BeginTime, EndTime as ISO 8601, AppId).
 */
package c6server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;

final class AdvertisementMethods {

	static void register(C6Server s) {
		// GetValidCommercials ({arg: AdvertisementDTO} -> AdvertiseResponse {Data: [AdvertiseBean]})
		s.page("/Pelmedor.AMP.ADM.BP.CommercialBP.svc/GetValidCommercials", (query, body) -> {
			JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject arg = req.has("arg") ? req.getAsJsonObject("arg") : new JsonObject();
			Instant now = Instant.now();
			JsonArray data = new JsonArray();
			for (JsonElement e : s.list("ads")) {
				JsonObject ad = e.getAsJsonObject();
				if (C6Server.str(ad, "AppId").equals(C6Server.str(arg, "AppId"))
						&& Instant.parse(C6Server.str(ad, "BeginTime")).isBefore(now)
						&& Instant.parse(C6Server.str(ad, "EndTime")).isAfter(now)) {
					JsonObject bean = ad.deepCopy();
					bean.remove("AppId");
					data.add(bean);
				}
			}
			JsonObject r = new JsonObject();
			r.add("Data", data);
			return r.toString().getBytes(StandardCharsets.UTF_8);
		});
	}
}
