// Part of the stand-in for DishHome's HTTP API (stubs/server): public content (offers, pay-per-view, Plus movies,
// news and events, video tutorials, contact details, customer reviews).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContentRoutes {

    static void register(StubServer s) {
        State st = s.state();
        s.route("GET", "/api/offers", req -> offers(st));
        s.route("GET", "/api/ppv", req -> ppv(st, LocalDateTime.now()));
        s.route("GET", "/api/plus-movies", req -> pick(st.list("movies"), "id", "movie_date", "movie_title",
                "movie_trailer", "movie_description", "movie_image"));
        s.route("GET", "/api/news-events", req -> pick(newestFirst(st.list("news_events")), "id", "title", "image",
                "description", "created_at"));
        s.route("GET", "/api/video-tutorials", req -> {
            JsonArray data = pick(st.list("video_tutorials"), "id", "title", "url", "description", "created_at");
            JsonObject out = new JsonObject();
            out.addProperty("success", data.size() > 0);
            out.add("data", data);
            return out;
        });
        s.route("GET", "/api/contact", req -> contact(st));
        s.route("GET", "/api/feedback", req -> {
            JsonArray feedbacks = pick(newestFirst(st.list("feedbacks")), "name", "mobile_rating_feedback",
                    "mobile_rating_revised", "created_at");
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("feedbacks", feedbacks);
            return out;
        });
    }

    // Each offer, with the page it links to.
    private static JsonArray offers(State st) {
        JsonArray out = pick(st.list("offers"), "id", "image", "title", "description", "package_id", "page_id",
                "linkto", "slug");
        for (JsonElement e : out) {
            JsonObject offer = e.getAsJsonObject();
            if (!offer.get("page_id").isJsonNull()) {
                JsonObject page = st.byId("pages", offer.get("page_id").getAsLong());
                if (page != null) {
                    offer.add("page", pick(page, "id", "title", "description", "image", "childs"));
                }
            }
        }
        return out;
    }

    // The titles on sale now, by section in the order the sections first appear.
    private static JsonObject ppv(State st, LocalDateTime now) {
        JsonObject sections = new JsonObject();
        for (JsonElement e : st.list("ppv")) {
            JsonObject title = e.getAsJsonObject();
            LocalDateTime from = LocalDateTime.parse(title.get("SellFromDate").getAsString());
            LocalDateTime to = LocalDateTime.parse(title.get("SellToDate").getAsString());
            if (now.isBefore(from) || now.isAfter(to)) {
                continue;
            }
            String section = title.get("section").getAsString();
            if (!sections.has(section)) {
                sections.add(section, new JsonArray());
            }
            JsonObject item = title.deepCopy();
            item.remove("section");
            sections.getAsJsonArray(section).add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", sections.size() > 0);
        if (sections.size() > 0) {
            out.add("message", sections);
        } else {
            out.addProperty("message", "No pay-per-view titles are on sale now.");
        }
        return out;
    }

    // Head office (type 1) and customer service (type 2).
    private static JsonArray contact(State st) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("contact")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("type").getAsInt() == 1) {
                out.add(pick(c, "type", "title", "location", "po_box_no", "toll_free_help", "zone", "district",
                        "inquiry_help", "latitude", "longitude", "email", "fax"));
            } else {
                out.add(pick(c, "type", "title", "phone1", "phone2"));
            }
        }
        return out;
    }

    private static List<JsonElement> newestFirst(JsonArray records) {
        List<JsonElement> sorted = new ArrayList<>();
        records.forEach(sorted::add);
        sorted.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get("created_at").getAsString()).reversed());
        return sorted;
    }

    private static JsonArray pick(Iterable<JsonElement> records, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : records) {
            out.add(pick(e.getAsJsonObject(), keys));
        }
        return out;
    }

    private static JsonObject pick(JsonObject record, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.add(key, record.get(key).deepCopy());
        }
        return o;
    }
}
