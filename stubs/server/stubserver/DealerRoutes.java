// Part of the stand-in for DishHome's HTTP API (stubs/server): dealer types and the dealers near a point.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DealerRoutes {

    static void register(StubServer s) {
        s.route("GET", "/api/dealer-types", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.state().list("dealer_types")) {
                JsonObject type = new JsonObject();
                type.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
                type.addProperty("title", e.getAsJsonObject().get("title").getAsString());
                out.add(type);
            }
            return out;
        });
        // Form latitude, longitude, type (0 = all): the dealers of that type, nearest first.
        s.route("POST", "/api/dealers", req -> {
            double lat = Double.parseDouble(req.param("latitude"));
            double lng = Double.parseDouble(req.param("longitude"));
            long type = Long.parseLong(req.param("type"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.state().list("dealers")) {
                JsonObject d = e.getAsJsonObject();
                if (type == 0 || d.get("type_id").getAsLong() == type) {
                    found.add(d);
                }
            }
            found.sort(Comparator.comparingDouble(d -> distanceKm(lat, lng,
                    d.get("latitude").getAsDouble(), d.get("longitude").getAsDouble())));
            JsonArray out = new JsonArray();
            for (JsonObject d : found) {
                JsonObject dealer = new JsonObject();
                for (String key : new String[]{"id", "name", "location", "district", "zone", "phone", "email", "latitude", "longitude"}) {
                    dealer.add(key, d.get(key));
                }
                out.add(dealer);
            }
            return out;
        });
    }

    // Great-circle distance.
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
