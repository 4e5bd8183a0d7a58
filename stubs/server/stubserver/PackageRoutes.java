// Part of the stand-in for DishHome's HTTP API (stubs/server): TV packages, their channels, upgrades and connection orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PackageRoutes {

    static void register(StubServer s) {
        State st = s.state();
        s.route("GET", "/api/package-categories", req -> categories(st));
        s.route("GET", "/api/package/{id}", req -> packageById(st, req));
        s.route("GET", "/api/package/{id}/channels", req -> channels(st, req.pathLong("id"), -1));
        s.route("GET", "/api/package/{id}/group/{group}/channels", req -> channels(st, req.pathLong("id"), req.pathLong("group")));
        s.route("POST", "/api/upgrade/packages", req -> upgradePackages(st, req));
        s.route("POST", "/api/upgrade/submit", req -> upgradeSubmit(st, req));
        s.route("POST", "/api/booking", req -> booking(st, req));
    }

    private static JsonArray categories(State st) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("package_categories")) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            JsonArray packages = new JsonArray();
            for (JsonElement p : st.list("packages")) {
                if (p.getAsJsonObject().get("category_id").getAsLong() == category.get("id").getAsLong()) {
                    packages.add(p.deepCopy());
                }
            }
            category.add("packages", packages);
            out.add(category);
        }
        return out;
    }

    private static JsonObject packageById(State st, Request req) {
        JsonObject pkg = st.byId("packages", req.pathLong("id"));
        if (pkg == null) {
            req.setStatus(404);
            return StubServer.failure("Package not found");
        }
        return pkg.deepCopy();
    }

    // The channels of a package; of one channel group when group >= 0.
    private static JsonArray channels(State st, long packageId, long group) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("channels")) {
            JsonObject ch = e.getAsJsonObject();
            boolean inPackage = false;
            for (JsonElement id : ch.getAsJsonArray("package_ids")) {
                inPackage |= id.getAsLong() == packageId;
            }
            if (inPackage && (group < 0 || ch.get("group_id").getAsLong() == group)) {
                JsonObject o = new JsonObject();
                o.add("id", ch.get("id"));
                o.add("title", ch.get("title"));
                o.add("image", ch.get("image"));
                o.add("type", ch.get("type"));
                out.add(o);
            }
        }
        return out;
    }

    private static int price(JsonObject pkg) {
        return pkg.get("price").getAsInt();
    }

    // Packages priced above the customer's current one.
    private static JsonObject upgradePackages(State st, Request req) {
        JsonObject customer = st.customerForToken(req.param("remember_token"));
        customer = customer == null ? null : CustomerRoutes.current(st, customer);
        if (customer == null) {
            return StubServer.failure(StubServer.NO_SESSION);
        }
        JsonObject current = st.byId("packages", customer.get("package_id").getAsLong());
        JsonArray packages = new JsonArray();
        for (JsonElement e : st.list("packages")) {
            if (price(e.getAsJsonObject()) > price(current)) {
                packages.add(e.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", packages.size() + " upgrade packages");
        out.add("packages", packages);
        return out;
    }

    private static JsonObject upgradeSubmit(State st, Request req) {
        JsonObject customer = st.customerForToken(req.param("remember_token"));
        customer = customer == null ? null : CustomerRoutes.current(st, customer);
        if (customer == null) {
            return upgradeResult("500", StubServer.NO_SESSION);
        }
        String id = req.param("package_id");
        JsonObject target = id == null || !id.matches("\\d+") ? null : st.byId("packages", Long.parseLong(id));
        if (target == null) {
            return upgradeResult("500", "This package is not available.");
        }
        JsonObject current = st.byId("packages", customer.get("package_id").getAsLong());
        if (price(target) <= price(current)) {
            return upgradeResult("500", target.get("title").getAsString() + " is not an upgrade from your "
                    + current.get("title").getAsString() + " package.");
        }
        customer.add("package_id", target.get("id"));
        return upgradeResult("200", "Your package has been upgraded to " + target.get("title").getAsString() + ".");
    }

    private static JsonObject upgradeResult(String code, String description) {
        JsonObject out = new JsonObject();
        out.addProperty("ResponseCode", code);
        out.addProperty("ResponseDescription", description);
        return out;
    }

    // A new connection: set-top box and installation for the number of TVs, plus the chosen recharge. Unpaid until paid.
    private static JsonObject booking(State st, Request req) {
        String id = req.param("package_id");
        JsonObject pkg = id == null || !id.matches("\\d+") ? null : st.byId("packages", Long.parseLong(id));
        if (pkg == null) {
            return StubServer.failure("This package is not available.");
        }
        JsonObject charge = null;
        for (JsonElement e : pkg.getAsJsonArray("installation_charge")) {
            if (e.getAsJsonObject().get("quantity").getAsString().equals(req.param("quantity"))) {
                charge = e.getAsJsonObject();
            }
        }
        if (charge == null) {
            return StubServer.failure(pkg.get("title").getAsString() + " cannot be installed on " + req.param("quantity") + " TVs.");
        }
        int recharge = 0;
        for (JsonElement e : pkg.getAsJsonArray("bonuses")) {
            if (e.getAsJsonObject().get("recharge_value").getAsString().equals(req.param("recharge_amount"))) {
                recharge = e.getAsJsonObject().get("recharge_value").getAsInt();
            }
        }
        if (recharge == 0 && !"0".equals(req.param("recharge_amount"))) {
            return StubServer.failure("There is no recharge of NRs. " + req.param("recharge_amount") + " for this package.");
        }
        int amount = charge.get("hardware_cost").getAsInt() + charge.get("installation_cost").getAsInt() + recharge;
        JsonArray bookings = st.list("bookings");
        JsonObject booking = new JsonObject();
        booking.addProperty("id", bookings.size() + 1);
        booking.addProperty("order_id", "DH-ORDER-" + (bookings.size() + 1));
        booking.add("package_id", pkg.get("id"));
        booking.add("quantity", charge.get("quantity"));
        booking.addProperty("recharge_amount", recharge);
        booking.addProperty("amount", amount);
        booking.addProperty("discount", 0);
        booking.addProperty("total_amount", amount);
        for (String field : new String[]{"full_name", "contact_no", "email", "address"}) {
            booking.addProperty(field, req.param(field));
        }
        booking.addProperty("paid", false);
        bookings.add(booking);

        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", "Your order " + booking.get("order_id").getAsString() + " is booked.");
        out.add("booking_id", booking.get("id"));
        out.add("amount", booking.get("amount"));
        out.add("discount", booking.get("discount"));
        out.add("total_amount", booking.get("total_amount"));
        out.add("order_id", booking.get("order_id"));
        return out;
    }
}
