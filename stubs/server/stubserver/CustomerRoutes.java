// Part of the stand-in for DishHome's HTTP API (stubs/server): the logged-in customer's profile, linked customer ids,
// reward points, credit, signal refresh, fingerprint enrolment, profile picture, documents and the OTT service.
package stubserver;

import static stubserver.StubServer.NO_SESSION;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

public class CustomerRoutes {

    private static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer s) {
        State st = s.state();
        s.route("POST", "/api/customer/profile", req -> profile(st, req));
        s.route("POST", "/api/customer/rewards", req -> rewards(st, req));
        s.route("GET", "/api/packages/bonus", req -> st.list("recharge_bonuses").deepCopy());
        s.route("POST", "/api/customer/credit", req -> credit(st, req));
        s.route("POST", "/api/customer/refresh", req -> refresh(st, req));
        s.route("POST", "/api/fingerprint", req -> fingerprint(st, req));
        s.route("POST", "/api/customer/select", req -> select(st, req));
        s.route("POST", "/api/customer/add", req -> add(st, req));
        s.route("POST", "/api/customer/picture", req -> picture(s, req));
        s.route("POST", "/api/customer/documents", req -> documents(st, req));
        s.route("POST", "/api/customer/documents/remove", req -> removeDocument(st, req));
        s.route("POST", "/api/ott/register", req -> ottRegister(st, req));
        s.route("POST", "/api/ott/renew", req -> ottRenew(st, req));
        s.route("POST", "/api/ott/password", req -> ottPassword(st, req));
    }

    // The customer the account works on: the one it selected among its own and linked ids, else its own.
    static JsonObject current(State st, JsonObject account) {
        return account.has("selected_customer_id") ? st.customer(account.get("selected_customer_id").getAsLong()) : account;
    }

    private static JsonArray linked(JsonObject account) {
        return account.getAsJsonObject("customer_detail").getAsJsonArray("additional_customer_ids");
    }

    private static boolean isLinked(JsonObject account, long id) {
        for (JsonElement e : linked(account)) {
            if (e.getAsJsonObject().get("customer_id").getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    // One of the account's customers by a request's id: its own or a linked one; null otherwise.
    static JsonObject owned(State st, JsonObject account, String id) {
        if (id == null || !id.trim().matches("\\d+")) {
            return null;
        }
        long n = Long.parseLong(id.trim());
        return n == account.get("id").getAsLong() || isLinked(account, n) ? st.customer(n) : null;
    }

    // With customer_id: that customer if the account holds it; without: the account's current customer.
    // The CAS-style rejection (customer_detail.ResponseCode 401) for a bad session or a foreign id.
    private static JsonObject profile(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        JsonObject c = null;
        String description = NO_SESSION;
        if (account != null) {
            c = req.param("customer_id") == null ? current(st, account) : owned(st, account, req.param("customer_id"));
            description = "This customer ID is not linked to your account.";
        }
        if (c == null) {
            JsonObject detail = new JsonObject();
            detail.addProperty("ResponseCode", 401);
            detail.addProperty("ResponseDescription", description);
            JsonObject o = new JsonObject();
            o.add("customer_detail", detail);
            return o;
        }
        JsonObject pkg = st.byId("packages", c.get("package_id").getAsLong());
        JsonObject detail = c.getAsJsonObject("customer_detail").deepCopy();
        detail.add("Package", pkg.get("title"));
        // the account's other customers: its own id (when a linked one is shown) and its linked ids
        JsonArray others = new JsonArray();
        if (c != account) {
            JsonObject own = new JsonObject();
            own.add("customer_id", account.get("id"));
            own.addProperty("created_at", "");
            others.add(own);
        }
        for (JsonElement e : linked(account)) {
            if (e.getAsJsonObject().get("customer_id").getAsLong() != c.get("id").getAsLong()) {
                others.add(e.deepCopy());
            }
        }
        detail.add("additional_customer_ids", others);
        JsonObject o = new JsonObject();
        o.add("name", c.get("name"));
        o.add("ott_username", c.get("ott_username"));
        o.add("ott_password", c.get("ott_password"));
        o.add("customer_detail", detail);
        o.add("package", pkg.deepCopy());
        for (String field : new String[]{"profile_picture", "email", "phone_no", "credit_enabled", "credit_enabled_date"}) {
            o.add(field, c.get(field));
        }
        if (req.param("gcm_id") != null) {
            c.addProperty("gcm_id", req.param("gcm_id"));
        }
        return o;
    }

    private static JsonElement rewards(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        if (account == null) {
            return StubServer.failure(NO_SESSION);
        }
        JsonObject o = new JsonObject();
        o.add("points_earned", current(st, account).get("points_earned"));
        return o;
    }

    // Three days of service on credit, once, for a customer whose box is switched off ("Prepaid Off").
    private static JsonElement credit(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        if (account == null) {
            return StubServer.failure(NO_SESSION);
        }
        JsonObject c = current(st, account);
        if (!"Prepaid Off".equalsIgnoreCase(c.getAsJsonObject("customer_detail").get("CustomerStatus").getAsString())) {
            return StubServer.failure("Credit is only for a switched-off (Prepaid Off) connection.");
        }
        if (c.get("credit_enabled").getAsBoolean()) {
            return StubServer.failure("You have already used your credit. Please recharge.");
        }
        c.addProperty("credit_enabled", true);
        c.addProperty("credit_enabled_date", LocalDateTime.now().format(State.DATE_TIME));
        return ok("You have 3 days of credit. Please recharge before it ends.");
    }

    // Re-sends the set-top box's entitlements: the server records the command.
    private static JsonElement refresh(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        if (account == null) {
            return StubServer.failure(NO_SESSION);
        }
        JsonObject c = current(st, account);
        c.addProperty("signal_refreshes", c.has("signal_refreshes") ? c.get("signal_refreshes").getAsInt() + 1 : 1);
        return ok("Your TV signal has been refreshed.");
    }

    // Enrols fingerprint login: the data LoginActivity later logs in with (stored on the customer as fingerprint_data).
    private static JsonElement fingerprint(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        JsonObject o = new JsonObject();
        if (account == null) {
            o.addProperty("status", 401);
            o.addProperty("message", NO_SESSION);
            return o;
        }
        String data = UUID.randomUUID().toString();
        account.addProperty("fingerprint_data", data);
        o.addProperty("status", 200);
        o.addProperty("message", "Fingerprint login is enabled.");
        o.addProperty("data", data);
        return o;
    }

    private static JsonElement select(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        JsonObject o = new JsonObject();
        JsonObject c = account == null ? null : owned(st, account, req.param("customer_id"));
        if (c == null) {
            o.addProperty("status", 401);
            o.addProperty("message", account == null ? NO_SESSION : "This customer ID is not linked to your account.");
            return o;
        }
        account.add("selected_customer_id", c.get("id"));
        o.addProperty("status", 200);
        o.addProperty("message", "You are now using customer ID " + c.get("id").getAsLong() + ".");
        return o;
    }

    // Links another existing customer id to the account.
    private static JsonElement add(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        if (account == null) {
            return StubServer.failure(NO_SESSION);
        }
        String id = req.param("customer_id");
        JsonObject c = id == null || !id.trim().matches("\\d+") ? null : st.customer(Long.parseLong(id.trim()));
        if (c == null) {
            return StubServer.failure("This customer ID is not known to DishHome.");
        }
        if (c == account || isLinked(account, c.get("id").getAsLong())) {
            return StubServer.failure("This customer ID is already in your account.");
        }
        JsonObject entry = new JsonObject();
        entry.add("customer_id", c.get("id"));
        entry.addProperty("created_at", LocalDateTime.now().format(CREATED_AT));
        linked(account).add(entry);
        return ok("Customer ID " + c.get("id").getAsLong() + " is added to your account.");
    }

    // Stores the picture and serves it; later profiles carry its URL.
    private static JsonElement picture(StubServer s, Request req) {
        State st = s.state();
        JsonObject account = st.customerForToken(req.param("remember_token"));
        if (account == null) {
            return StubServer.failure(NO_SESSION);
        }
        byte[] picture = req.file("profile_picture");
        if (picture == null || picture.length == 0) {
            return StubServer.failure("Please choose a picture.");
        }
        JsonObject c = current(st, account);
        String path = "/media/profile/" + c.get("id").getAsLong() + "-" + UUID.randomUUID() + ".jpg";
        s.putFile(path, picture);
        c.addProperty("profile_picture", s.baseUrl() + path.substring(1));
        return ok("Your profile picture has been changed.");
    }

    private static JsonElement documents(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        if (account == null) {
            return StubServer.failure(NO_SESSION);
        }
        long id = current(st, account).get("id").getAsLong();
        JsonArray docs = new JsonArray();
        for (JsonElement e : st.list("documents")) {
            if (e.getAsJsonObject().get("customer_id").getAsLong() == id) {
                docs.add(e.deepCopy());
            }
        }
        JsonObject o = ok(docs.size() + " documents");
        o.add("documents", docs);
        return o;
    }

    private static JsonElement removeDocument(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        if (account == null) {
            return StubServer.failure(NO_SESSION);
        }
        long customerId = current(st, account).get("id").getAsLong();
        JsonArray docs = st.list("documents");
        for (int i = 0; i < docs.size(); i++) {
            JsonObject d = docs.get(i).getAsJsonObject();
            if (d.get("id").getAsString().equals(req.param("document_id")) && d.get("customer_id").getAsLong() == customerId) {
                docs.remove(i);
                return ok(d.get("title").getAsString() + " has been removed.");
            }
        }
        return StubServer.failure("This document is not in your account.");
    }

    // The OTT calls name the customer (CustomerId); it must be one the session's account holds.
    private static JsonObject ottCustomer(State st, Request req) {
        JsonObject account = st.customerForToken(req.param("remember_token"));
        return account == null ? null : owned(st, account, req.param("CustomerId"));
    }

    private static JsonElement ottRegister(State st, Request req) {
        JsonObject c = ottCustomer(st, req);
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        if (!c.get("ott_username").getAsString().isEmpty()) {
            return StubServer.failure("You are already registered for OTT as " + c.get("ott_username").getAsString() + ".");
        }
        String username = "dh" + c.get("id").getAsLong();
        c.addProperty("ott_username", username);
        c.addProperty("ott_password", UUID.randomUUID().toString().substring(0, 8));
        c.addProperty("ott_valid_until", LocalDateTime.now().plusDays(30).format(State.DATE_TIME));
        return ok("You are registered for OTT. Your username is " + username + ".");
    }

    private static JsonElement ottRenew(State st, Request req) {
        JsonObject c = ottCustomer(st, req);
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        if (c.get("ott_username").getAsString().isEmpty()) {
            return StubServer.failure("Please register for OTT first.");
        }
        LocalDateTime from = c.has("ott_valid_until") ? LocalDateTime.parse(c.get("ott_valid_until").getAsString(), State.DATE_TIME) : LocalDateTime.now();
        if (from.isBefore(LocalDateTime.now())) {
            from = LocalDateTime.now();
        }
        c.addProperty("ott_valid_until", from.plusDays(30).format(State.DATE_TIME));
        return ok("Your OTT service is renewed until " + c.get("ott_valid_until").getAsString().substring(0, 10) + ".");
    }

    private static JsonElement ottPassword(State st, Request req) {
        JsonObject c = ottCustomer(st, req);
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        if (c.get("ott_username").getAsString().isEmpty()) {
            return StubServer.failure("Please register for OTT first.");
        }
        String password = req.param("Password");
        if (password == null || password.length() < 6) {
            return StubServer.failure("The OTT password must have at least 6 characters.");
        }
        c.addProperty("ott_password", password);
        return ok("Your OTT password has been changed.");
    }
}
