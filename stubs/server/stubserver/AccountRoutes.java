// Part of the stand-in for DishHome's HTTP API (stubs/server): sign-up, login, OTPs, passwords and MPINs.
package stubserver;

import static stubserver.StubServer.NO_SESSION;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class AccountRoutes {

    private static final String BAD_CODE = "Invalid or expired code.";

    static void register(StubServer s) {
        State st = s.state();
        s.route("POST", "/api/signup", req -> signUp(st, req));
        s.route("GET", "/api/customer/cas/{cas}", req -> customerIdByCas(st, req));
        s.route("POST", "/api/otp/verify", req -> verifySignUp(st, req));
        s.route("POST", "/api/otp/resend", req -> resendSignUpOtp(st, req));
        s.route("POST", "/api/login", req -> login(st, req));
        s.route("POST", "/api/device/otp/verify", req -> verifyDevice(st, req));
        s.route("POST", "/api/device/otp/resend", req -> resendDeviceOtp(st, req));
        s.route("POST", "/api/password/forgot", req -> forgotPassword(st, req));
        s.route("POST", "/api/password/change", req -> changePassword(st, req));
        s.route("POST", "/api/mpin/create", req -> createMpin(st, req));
        s.route("POST", "/api/mpin/otp", req -> requestMpinOtp(st, req));
        s.route("POST", "/api/mpin/reset", req -> resetMpin(st, req));
    }

    // A customer of the provider signs up once; the account counts after the SMS code is verified.
    private static JsonElement signUp(State st, Request req) {
        JsonObject c = customer(st, req.param("customer_id"));
        if (c == null) {
            req.setStatus(404);
            return message("This customer ID is not known to DishHome.");
        }
        if (registered(c)) {
            req.setStatus(409);
            return message("This customer ID is already registered. Please log in.");
        }
        for (String field : new String[]{"name", "email", "phone_no", "gcm_id"}) {
            c.addProperty(field, req.param(field));
        }
        st.setSecret(c, "password", req.param("password"));
        c.addProperty("pending_signup", true);
        st.issueOtp("sign-up", c);
        return message("Registration successful. Enter the code we sent to your phone.");
    }

    private static JsonElement customerIdByCas(State st, Request req) {
        JsonObject c = st.customerByCas(req.path("cas"));
        if (c == null) {
            return StubServer.failure("No customer found for this CAS ID.");
        }
        JsonObject o = ok("Customer found.");
        o.addProperty("customerId", c.get("id").getAsLong());
        return o;
    }

    private static JsonElement verifySignUp(State st, Request req) {
        JsonObject c = customer(st, req.param("customer_id"));
        if (c == null || !c.has("pending_signup") || !st.useOtp("sign-up", c, req.param("otp"))) {
            return StubServer.failure(BAD_CODE);
        }
        c.remove("pending_signup");
        return ok("Your account is verified. You can log in now.");
    }

    private static JsonElement resendSignUpOtp(State st, Request req) {
        JsonObject c = customer(st, req.param("customer_id"));
        if (c == null || !c.has("pending_signup")) {
            return StubServer.failure("No sign-up is waiting for this customer ID.");
        }
        st.issueOtp("sign-up", c);
        return ok("We have sent you a new code.");
    }

    // By customer id + password, or by the fingerprint data a logged-in user enrolled. The first device is
    // trusted; another device gets an SMS code first (no token until it is verified).
    private static JsonElement login(State st, Request req) {
        JsonObject c = null;
        if (req.param("fingerprint_data") != null) {
            for (JsonElement e : st.list("customers")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("fingerprint_data") && o.get("fingerprint_data").getAsString().equals(req.param("fingerprint_data"))) {
                    c = o;
                }
            }
        } else {
            c = customer(st, req.param("customer_id"));
            if (c != null && (!registered(c) || !st.checkSecret(c, "password", req.param("password")))) {
                c = null;
            }
        }
        JsonObject o = new JsonObject();
        if (c == null) {
            o.addProperty("status", 401);
            o.addProperty("message", "Invalid customer ID or password.");
            return o;
        }
        if (!c.has("devices")) {
            c.add("devices", new JsonArray());
        }
        JsonArray devices = c.getAsJsonArray("devices");
        // Ion leaves out a null ANDROID_ID (as under Robolectric)
        String device = req.param("device_id") == null ? "" : req.param("device_id");
        JsonObject data = new JsonObject();
        data.addProperty("customer_id", c.get("id").getAsLong());
        data.addProperty("has_mpin", c.has("mpin_hash"));
        o.addProperty("status", 200);
        if (devices.size() > 0 && !devices.contains(new JsonPrimitive(device))) {
            c.addProperty("pending_device", device);
            st.issueOtp("device", c);
            o.addProperty("message", "We have sent a code to your phone to verify this device.");
        } else {
            if (devices.size() == 0) {
                devices.add(device);
            }
            data.addProperty("remember_token", st.issueToken(c));
            o.addProperty("message", "Logged in successfully.");
        }
        o.add("data", data);
        return o;
    }

    private static JsonElement verifyDevice(State st, Request req) {
        JsonObject c = customer(st, req.param("customer_id"));
        if (c == null || !pendingDevice(c, req) || !st.useOtp("device", c, req.param("otp"))) {
            return StubServer.failure(BAD_CODE);
        }
        c.remove("pending_device");
        c.getAsJsonArray("devices").add(req.param("device_id"));
        JsonObject o = ok("This device is verified.");
        o.addProperty("token", st.issueToken(c));
        return o;
    }

    private static JsonElement resendDeviceOtp(State st, Request req) {
        JsonObject c = customer(st, req.param("customer_id"));
        if (c == null || !pendingDevice(c, req)) {
            return StubServer.failure("No device check is waiting.");
        }
        st.issueOtp("device", c);
        return ok("We have sent you a new code.");
    }

    // Step 1: customer_id (+ phone_no) asks for a code; step 2: customerId + password + otp sets the password.
    private static JsonElement forgotPassword(State st, Request req) {
        if (req.param("otp") != null) {
            JsonObject c = customer(st, req.param("customerId"));
            if (c == null || !registered(c) || !st.useOtp("password reset", c, req.param("otp"))) {
                return StubServer.failure(BAD_CODE);
            }
            st.setSecret(c, "password", req.param("password"));
            return ok("Your password has been reset. Please log in with the new password.");
        }
        JsonObject c = customer(st, req.param("customer_id"));
        if (c == null || !registered(c)) {
            return StubServer.failure("This customer ID is not registered.");
        }
        String phone = req.param("phone_no");
        if (phone != null && !phone.equals(c.get("phone_no").getAsString())) {
            return StubServer.failure("The mobile number does not match our records.");
        }
        st.issueOtp("password reset", c);
        return ok("We have sent a code to your registered mobile number.");
    }

    private static JsonElement changePassword(State st, Request req) {
        JsonObject c = st.customerForToken(req.param("remember_token"));
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        if (!st.checkSecret(c, "password", req.param("old_pwd"))) {
            return StubServer.failure("Your current password is incorrect.");
        }
        st.setSecret(c, "password", req.param("password"));
        return ok("Your password has been changed. Please log in again.");
    }

    private static JsonElement createMpin(State st, Request req) {
        JsonObject c = st.customerForToken(req.param("remember_token"));
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        if (!isMpin(req.param("mpin"))) {
            return StubServer.failure("MPIN must be 4 digits.");
        }
        if (c.has("mpin_hash")) {
            return StubServer.failure("You already have an MPIN.");
        }
        st.setSecret(c, "mpin", req.param("mpin"));
        return ok("Your MPIN has been created.");
    }

    private static JsonElement requestMpinOtp(State st, Request req) {
        JsonObject c = st.customerForToken(req.param("remember_token"));
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        st.issueOtp("MPIN reset", c);
        return ok("We have sent a code to your registered mobile number.");
    }

    private static JsonElement resetMpin(State st, Request req) {
        JsonObject c = st.customerForToken(req.param("remember_token"));
        if (c == null) {
            return StubServer.failure(NO_SESSION);
        }
        if (!isMpin(req.param("mpin"))) {
            return StubServer.failure("MPIN must be 4 digits.");
        }
        if (!st.useOtp("MPIN reset", c, req.param("otp"))) {
            return StubServer.failure(BAD_CODE);
        }
        st.setSecret(c, "mpin", req.param("mpin"));
        return ok("Your MPIN has been reset.");
    }

    private static JsonObject customer(State st, String id) {
        try {
            return id == null ? null : st.customer(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean registered(JsonObject c) {
        return c.has("password_hash") && !c.has("pending_signup");
    }

    private static boolean pendingDevice(JsonObject c, Request req) {
        return c.has("pending_device") && c.get("pending_device").getAsString().equals(req.param("device_id"));
    }

    private static boolean isMpin(String mpin) {
        return mpin != null && mpin.matches("\\d{4}");
    }

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }
}
