// Stand-in for eSewa's transaction verification API (the address ApiEndpoints.getEsewaVerifyUrl() names): it answers
// from what the eSewa stand-in (stubs/android, ESewaPaymentActivity) recorded as paid for the asking merchant.
package stubserver;

import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class EsewaRoutes {

    static void register(StubServer s) {
        s.route("GET", "/api/payment/esewa/verify", EsewaRoutes::verify);
    }

    private static JsonArray verify(Request req) {
        Map<String, String> paid = ESewaPaymentActivity.paid(req.query("refId"));
        JsonObject message = new JsonObject();
        JsonObject o = new JsonObject();
        if (paid == null) {
            message.addProperty("errorMessage", "Transaction not found.");
        } else if (!paid.get("merchantId").equals(req.header("merchantId"))
                || !paid.get("merchantSecret").equals(req.header("merchantSecret"))) {
            message.addProperty("technicalErrorMessage", "Invalid merchant credentials.");
        } else {
            message.addProperty("successMessage", "Transaction is complete.");
            o.addProperty("productId", paid.get("productId"));
            o.addProperty("productName", paid.get("productName"));
            o.addProperty("totalAmount", Double.valueOf(paid.get("totalAmount")));
            JsonObject details = new JsonObject();
            details.addProperty("date", paid.get("date"));
            details.addProperty("referenceId", req.query("refId"));
            details.addProperty("status", "COMPLETE");
            o.add("transactionDetails", details);
        }
        o.add("message", message);
        JsonArray out = new JsonArray();
        out.add(o);
        return out;
    }
}
