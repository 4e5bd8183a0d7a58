// Part of the stand-in for DishHome's HTTP API (stubs/server): recharge offers, customer checks, voucher and gateway
// recharges, the connectIPS hand-off and payment check, and transaction history. A gateway payment counts only if
// the gateway's stand-in (stubs/android) recorded it as paid, and only once.
package stubserver;

import static stubserver.StubServer.NO_SESSION;
import static stubserver.StubServer.ok;

import com.connectips.ConnectIpsGateway;
import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import khalti.widget.KhaltiButton;
import mobile.wallet.sdk.presentation.presenter.ImePayServer;

public class RechargeRoutes {

    static void register(StubServer s) {
        State st = s.state();
        s.route("GET", "/api/packages", req -> st.list("recharge_bonuses").deepCopy());
        s.route("GET", "/api/customer/check/{id}", req -> known(st, req.path("id")));
        s.route("GET", "/api/customer/verify/{id}", req -> known(st, req.path("id")));
        s.route("POST", "/api/recharge/voucher", req -> voucher(st, req));
        s.route("POST", "/api/recharge", req -> recharge(st, req));
        s.route("POST", "/api/payment/khalti/verify", req -> khaltiVerify(req));
        s.route("POST", "/api/postConnectIps", req -> postConnectIps(st, req));
        s.route("POST", "/api/payment/verify", req -> verifyConnectIps(st, req));
        s.route("POST", "/api/transactions", req -> transactions(st, req));
    }

    private static JsonObject customer(State st, String id) {
        return id == null || !id.trim().matches("\\d+") ? null : st.customer(Long.parseLong(id.trim()));
    }

    private static JsonObject known(State st, String id) {
        boolean found = customer(st, id) != null;
        JsonObject o = new JsonObject();
        o.addProperty("success", found);
        o.addProperty("message", found ? "Customer found." : "Customer not found.");
        return o;
    }

    private static JsonObject voucher(State st, Request req) {
        JsonObject c = customer(st, req.param("customer_id"));
        if (c == null) {
            return StubServer.failure("Customer not found.");
        }
        JsonObject voucher = null;
        for (JsonElement e : st.list("vouchers")) {
            if (e.getAsJsonObject().get("pin").getAsString().equals(req.param("voucher_pin"))) {
                voucher = e.getAsJsonObject();
            }
        }
        if (voucher == null) {
            return StubServer.failure("Invalid voucher pin.");
        }
        if (voucher.get("used").getAsBoolean()) {
            return StubServer.failure("This voucher has already been used.");
        }
        voucher.addProperty("used", true);
        int amount = voucher.get("amount").getAsInt();
        String expiry = credit(st, c, amount, 0, "voucher");
        return ok("Your account " + c.get("id").getAsLong() + " has been recharged with NRs. " + amount
                + ". It now expires on " + expiry + ".");
    }

    // Adds amount + bonus to the balance, moves the expiry by the days they buy at the package's rate, records a
    // transaction; returns the new expiry.
    private static String credit(State st, JsonObject c, double amount, double bonus, String mode) {
        JsonObject detail = c.getAsJsonObject("customer_detail");
        double balance = Double.parseDouble(detail.get("Balance").getAsString()) + amount + bonus;
        double perDay = st.byId("packages", c.get("package_id").getAsLong()).get("price_per_day").getAsDouble();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        LocalDateTime expiry = LocalDateTime.parse(detail.get("ExpiryDate").getAsString());
        expiry = (expiry.isAfter(now) ? expiry : now).plusDays((long) Math.floor((amount + bonus) / perDay));
        detail.addProperty("Balance", String.format("%.2f", balance));
        detail.addProperty("ExpiryDate", expiry.format(State.DATE_TIME));
        detail.addProperty("CustomerStatus", "Active");
        JsonObject t = new JsonObject();
        t.add("customer_id", c.get("id"));
        t.addProperty("Amount", String.format("%.2f", amount));
        t.addProperty("TransactionDate", now.format(State.DATE_TIME));
        t.addProperty("Description", "Recharge via " + mode);
        st.list("transactions").add(t);
        return expiry.format(State.DATE_TIME);
    }

    // What the gateway recorded as paid under this reference, in NRs., or null when it is not paid.
    private static Double paidAmount(State st, String mode, String reference) {
        if (reference == null) {
            return null;
        }
        switch (mode) {
            case "esewa":
                Map<String, String> esewa = ESewaPaymentActivity.paid(reference);
                return esewa == null ? null : Double.valueOf(esewa.get("totalAmount"));
            case "khalti":
                Long paisa = KhaltiButton.paidAmount(reference);
                return paisa == null ? null : paisa / 100.0;
            case "connectips":
                JsonObject txn = connectIpsTxn(st, reference);
                return txn == null || !ConnectIpsGateway.isPaid(reference) ? null : txn.get("txnAmt").getAsInt() / 100.0;
            case "imepay":
                Integer ime = ImePayServer.paidAmount(reference);
                return ime == null ? null : ime.doubleValue();
            default:
                return null;
        }
    }

    private static JsonObject recharge(State st, Request req) {
        JsonObject payer = st.customerForToken(req.param("remember_token"));
        if (payer == null) {
            return result(401, NO_SESSION, null);
        }
        JsonObject c = customer(st, req.param("customer_id"));
        if (c == null) {
            return result(404, "Customer not found.", null);
        }
        String mode = req.param("payment_mode") == null ? "" : req.param("payment_mode").toLowerCase();
        String reference = req.param("reference_id");
        Double paid = paidAmount(st, mode, reference);
        if (paid == null) {
            return result(402, "The payment could not be verified.", null);
        }
        for (JsonElement e : st.list("recharge_payments")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("payment_mode").getAsString().equals(mode) && p.get("reference_id").getAsString().equals(reference)) {
                return result(409, "This payment has already been used for a recharge.", null);
            }
        }
        double amount;
        double bonus;
        try {
            amount = Double.parseDouble(req.param("recharge_amount"));
            bonus = req.param("bonus_amount") == null ? 0 : Double.parseDouble(req.param("bonus_amount"));
        } catch (NullPointerException | NumberFormatException e) {
            return result(400, "Invalid recharge amount.", null);
        }
        if (amount != paid) {
            return result(400, "The recharge amount does not match the payment.", null);
        }
        if (bonus != 0 && !offered(st, amount, bonus)) {
            return result(400, "There is no bonus of NRs. " + (int) bonus + " on a recharge of NRs. " + (int) amount + ".", null);
        }
        JsonObject p = new JsonObject();
        p.addProperty("payment_mode", mode);
        p.addProperty("reference_id", reference);
        p.add("customer_id", c.get("id"));
        st.list("recharge_payments").add(p);
        String expiry = credit(st, c, amount, bonus, MODE_NAMES.getOrDefault(mode, mode));
        return result(200, "Your account " + c.get("id").getAsLong() + " has been recharged with NRs. " + (int) amount
                + " and a bonus of NRs. " + (int) bonus + ".", expiry);
    }

    private static final Map<String, String> MODE_NAMES = Map.of("esewa", "eSewa", "khalti", "Khalti",
            "connectips", "connectIPS", "imepay", "IME Pay");

    // A bonus DishHome offers on this recharge value: the general offers or any package's.
    private static boolean offered(State st, double amount, double bonus) {
        List<JsonElement> offers = new ArrayList<>();
        st.list("recharge_bonuses").forEach(offers::add);
        for (JsonElement p : st.list("packages")) {
            p.getAsJsonObject().getAsJsonArray("bonuses").forEach(offers::add);
        }
        for (JsonElement e : offers) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("recharge_value").getAsDouble() == amount && o.get("bonus").getAsDouble() == bonus) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject result(int code, String description, String expiry) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", code);
        o.addProperty("ResponseDescription", description);
        if (expiry != null) {
            o.addProperty("ExpiryDate", expiry);
        }
        return o;
    }

    // DishHome asks Khalti whether this token paid this amount (paisa).
    private static JsonObject khaltiVerify(Request req) {
        Long paid = KhaltiButton.paidAmount(req.param("token"));
        if (paid == null || !String.valueOf(paid).equals(req.param("amount"))) {
            return StubServer.failure("The Khalti payment could not be verified.");
        }
        return ok("The Khalti payment is verified.");
    }

    private static JsonObject connectIpsTxn(State st, String txnId) {
        for (JsonElement e : st.list("connectips_transactions")) {
            if (e.getAsJsonObject().get("txnId").getAsString().equals(txnId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // A connectIPS transaction for the amount (paisa), with the merchant's data the gateway's page needs.
    private static JsonObject postConnectIps(State st, Request req) {
        if (st.customerForToken(req.param("remember_token")) == null) {
            return StubServer.failure(NO_SESSION);
        }
        JsonObject c = customer(st, req.param("customer_id"));
        String amount = req.param("txnAmt");
        if (c == null) {
            return StubServer.failure("Customer not found.");
        }
        if (amount == null || !amount.matches("[1-9]\\d*")) {
            return StubServer.failure("Invalid amount.");
        }
        JsonArray txns = st.list("connectips_transactions");
        String txnId = "DHCIPS" + (txns.size() + 1) + System.currentTimeMillis() % 100000;
        JsonObject m = new JsonObject();
        m.addProperty("txnAmt", amount);
        m.addProperty("customer_id", c.get("id").getAsString());
        m.addProperty("remember_token", req.param("remember_token"));
        m.addProperty("merchantId", "527");
        m.addProperty("appId", "MER-527-APP-1");
        m.addProperty("appName", "DishHome");
        m.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        m.addProperty("txnId", txnId);
        m.addProperty("token", State.hash(txnId, amount + m.get("merchantId").getAsString()));
        JsonObject txn = new JsonObject();
        txn.addProperty("txnId", txnId);
        txn.addProperty("txnAmt", Integer.parseInt(amount));
        txn.add("customer_id", c.get("id"));
        txns.add(txn);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("mesage", m);
        return o;
    }

    // DishHome asks connectIPS whether the transaction it handed off was paid.
    private static JsonObject verifyConnectIps(State st, Request req) {
        String txnId = req.param("referenceId");
        JsonObject txn = txnId == null ? null : connectIpsTxn(st, txnId);
        if (txn == null || !ConnectIpsGateway.isPaid(txnId)) {
            return StubServer.failure("The connectIPS payment is not complete.");
        }
        JsonObject o = ok("The connectIPS payment is verified.");
        o.add("amt", txn.get("txnAmt"));
        o.addProperty("rid", txnId);
        o.addProperty("payment_mode", "connectIps");
        o.addProperty("oid", txnId);
        return o;
    }

    private static JsonObject transactions(State st, Request req) {
        JsonObject c = customer(st, req.param("customer_id"));
        if (c == null) {
            return StubServer.failure("Transaction Not Found");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : st.list("transactions")) {
            if (e.getAsJsonObject().get("customer_id").getAsLong() == c.get("id").getAsLong()) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> b.get("TransactionDate").getAsString().compareTo(a.get("TransactionDate").getAsString()));
        JsonArray data = new JsonArray();
        for (JsonObject t : mine) {
            JsonObject o = new JsonObject();
            o.add("Amount", t.get("Amount"));
            o.add("TransactionDate", t.get("TransactionDate"));
            o.add("Description", t.get("Description"));
            data.add(o);
        }
        JsonObject o = ok(data.size() + " transactions");
        o.add("data", data);
        return o;
    }
}
