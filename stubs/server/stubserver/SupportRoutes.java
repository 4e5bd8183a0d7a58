// Part of the stand-in for DishHome's HTTP API (stubs/server): feedback, support tickets, referrals and zones.
package stubserver;

import static stubserver.StubServer.NO_SESSION;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class SupportRoutes {

    private static final DateTimeFormatter FEEDBACK_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer s) {
        State st = s.state();
        s.route("POST", "/api/feedback/post", req -> postFeedback(st, req));
        s.route("GET", "/api/feedback/list", req -> feedbackList(st));
        s.route("GET", "/api/support/multi-tv", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("multi_tv_support", st.object("support").get("multi_tv_support").getAsInt());
            return o;
        });
        s.route("POST", "/api/support", req -> requestSupport(st, req));
        s.route("POST", "/api/support/history", req -> supportHistory(st, req));
        s.route("GET", "/api/zones", req -> st.list("zones"));
        s.route("POST", "/api/referral/post", req -> refer(st, req));
        s.route("POST", "/api/referral", req -> refer(st, req));
    }

    // Form remember_token, mobile_rating ("4.0"), mobile_rating_feedback.
    private static JsonElement postFeedback(State st, Request req) {
        JsonObject c = st.customerForToken(req.param("remember_token"));
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        float rating;
        try {
            rating = Float.parseFloat(req.param("mobile_rating"));
        } catch (NumberFormatException | NullPointerException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            return StubServer.failure("Please rate the app from 1 to 5 stars.");
        }
        if (blank(req.param("mobile_rating_feedback"))) {
            return StubServer.failure("Please write your feedback.");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId(st.list("feedbacks")));
        f.add("customer_id", c.get("id"));
        f.add("name", c.get("name"));
        f.addProperty("mobile_rating", String.valueOf(rating));
        f.addProperty("mobile_rating_revised", String.valueOf(rating));
        f.addProperty("mobile_rating_feedback", req.param("mobile_rating_feedback"));
        f.addProperty("created_at", LocalDateTime.now().format(FEEDBACK_DATE));
        st.list("feedbacks").add(f);
        return ok("Thank you for your feedback.");
    }

    // Everyone's feedback, newest first.
    private static JsonElement feedbackList(State st) {
        JsonArray out = new JsonArray();
        JsonArray all = st.list("feedbacks");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject f = all.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"name", "mobile_rating_feedback", "mobile_rating_revised", "created_at"}) {
                item.add(key, f.get(key));
            }
            out.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("feedbacks", out);
        return o;
    }

    // JSON body: remember_token, name, email, box_id, mobile_no, message, address, support_for, and multi_tv
    // for adding or removing multi-TV connections. The ticket opens in the customer's support history.
    private static JsonElement requestSupport(State st, Request req) {
        JsonObject c = st.customerForToken(req.param("remember_token"));
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        for (String field : new String[]{"name", "email", "mobile_no", "address", "message", "support_for"}) {
            if (blank(req.param(field))) {
                return StubServer.failure("The field " + field + " is required.");
            }
        }
        JsonObject t = new JsonObject();
        if (req.param("multi_tv") != null) {
            int max = st.object("support").get("multi_tv_support").getAsInt();
            int count;
            try {
                count = Integer.parseInt(req.param("multi_tv").trim());
            } catch (NumberFormatException e) {
                count = -1;
            }
            if (count < 0 || count >= max) {
                return StubServer.failure("The number of multi TVs must be from 0 to " + (max - 1) + ".");
            }
            t.addProperty("multi_tv", count);
        }
        t.addProperty("id", nextId(st.list("support_tickets")));
        t.add("customer_id", c.get("id"));
        t.addProperty("ProblemDescription", req.param("message"));
        t.addProperty("CreatedDate", LocalDateTime.now().format(State.DATE_TIME));
        t.addProperty("category", req.param("support_for"));
        t.addProperty("method", "Mobile App");
        t.addProperty("status", "Open");
        for (String field : new String[]{"name", "email", "mobile_no", "address", "box_id"}) {
            t.addProperty(field, req.param(field));
        }
        st.list("support_tickets").add(t);
        return ok("Your request has been received. Ticket no. " + t.get("id").getAsLong() + ".");
    }

    // Form remember_token: the customer's tickets, newest first, as a bare array.
    private static JsonElement supportHistory(State st, Request req) {
        JsonObject c = st.customerForToken(req.param("remember_token"));
        if (c == null) {
            req.setStatus(401);
            return StubServer.failure(NO_SESSION);
        }
        JsonArray out = new JsonArray();
        JsonArray all = st.list("support_tickets");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i).getAsJsonObject();
            if (t.get("customer_id").getAsLong() != c.get("id").getAsLong()) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"ProblemDescription", "CreatedDate", "category", "method", "status"}) {
                item.add(key, t.get(key));
            }
            out.add(item);
        }
        return out;
    }

    // Form remember_token, full_name, email, phone, address, district, zone (the invite screen also sends the
    // customer_id who refers, one of the account's customers). A friend is referred once.
    private static JsonElement refer(State st, Request req) {
        JsonObject c = st.customerForToken(req.param("remember_token"));
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        if (req.param("customer_id") != null) {
            c = CustomerRoutes.owned(st, c, req.param("customer_id"));
            if (c == null) {
                return StubServer.failure("This customer ID is not linked to your account.");
            }
        }
        for (String field : new String[]{"full_name", "email", "phone", "address", "district", "zone"}) {
            if (blank(req.param(field))) {
                return StubServer.failure("The field " + field + " is required.");
            }
        }
        if (!knownDistrict(st, req.param("zone").trim(), req.param("district").trim())) {
            return StubServer.failure("We do not serve " + req.param("district").trim() + ", " + req.param("zone").trim() + " yet.");
        }
        for (JsonElement e : st.list("referrals")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(req.param("phone").trim())) {
                return StubServer.failure("This friend has already been referred.");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId(st.list("referrals")));
        r.add("customer_id", c.get("id"));
        for (String field : new String[]{"full_name", "email", "phone", "address", "district", "zone"}) {
            r.addProperty(field, req.param(field).trim());
        }
        r.addProperty("created_at", LocalDateTime.now().format(State.DATE_TIME));
        st.list("referrals").add(r);
        return ok("Thank you. We will contact " + r.get("full_name").getAsString() + " soon.");
    }

    private static boolean knownDistrict(State st, String zone, String district) {
        for (JsonElement z : st.list("zones")) {
            if (!z.getAsJsonObject().get("zone_name").getAsString().equalsIgnoreCase(zone)) {
                continue;
            }
            for (JsonElement d : z.getAsJsonObject().getAsJsonArray("districts")) {
                if (d.getAsJsonObject().get("district_name").getAsString().equalsIgnoreCase(district)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long nextId(JsonArray list) {
        long max = 0;
        for (JsonElement e : list) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
