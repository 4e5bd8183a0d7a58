// Part of the stand-in for DishHome's HTTP API (stubs/server): the catalogue the app syncs at start (sliders, pages,
// FAQs, hardware), the promotional popup, the app rating, and the category and page details a banner points to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class CatalogueRoutes {

    static void register(StubServer s) {
        State st = s.state();
        s.route("GET", "/api/sliders", req -> st.list("sliders").deepCopy());
        s.route("GET", "/api/pages", req -> st.list("pages").deepCopy());
        s.route("GET", "/api/faqs", req -> st.list("faq_categories").deepCopy());
        s.route("GET", "/api/hardware", req -> st.list("hardware").deepCopy());
        s.route("GET", "/api/popup", req -> popup(st));
        s.route("GET", "/api/rating", req -> rating(st));
        s.route("GET", "/api/category/{id}", req -> detail(st, "package_categories", req, "Category not found"));
        s.route("GET", "/api/page/{id}", req -> detail(st, "pages", req, "Page not found"));
    }

    // The active popup, or {} when there is none.
    private static JsonObject popup(State st) {
        JsonObject popup = st.object("popup");
        if (popup == null || !popup.get("status").getAsBoolean()) {
            return new JsonObject();
        }
        return popup.deepCopy();
    }

    // The rounded average of the customers' app ratings, as a bare number.
    private static JsonPrimitive rating(State st) {
        double sum = 0;
        int count = 0;
        for (JsonElement e : st.list("feedbacks")) {
            sum += Double.parseDouble(e.getAsJsonObject().get("mobile_rating_revised").getAsString());
            count++;
        }
        return new JsonPrimitive(count == 0 ? 0 : (int) Math.round(sum / count));
    }

    private static JsonObject detail(State st, String key, Request req, String notFound) {
        JsonObject item = st.byId(key, req.pathLong("id"));
        if (item == null) {
            req.setStatus(404);
            return StubServer.failure(notFound);
        }
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "title", "description", "image"}) {
            out.add(field, item.get(field));
        }
        return out;
    }
}
