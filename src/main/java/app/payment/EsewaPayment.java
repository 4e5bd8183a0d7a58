/*
 * Runs an eSewa SDK payment from a fragment and turns the SDK's reply into a PaymentDetails for a
 * PaymentListener. startPayment builds the payment intent from the stored booking and
 * configuration and launches the SDK screen for a result. The host must pass that result to
 * onActivityResult with the same request code, which parses the confirmation JSON and calls the
 * listener's success or failure method.
 */
package app.payment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.listeners.PaymentListener;
import app.model.Booking;
import app.model.PaymentDetails;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;

import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.esewa.android.sdk.payment.ESewaConfiguration;
import com.esewa.android.sdk.payment.ESewaPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class EsewaPayment {
    private Fragment fragment;
    private PaymentListener listener;
    /**
     * Kept so onActivityResult can refuse results that belong to a different request.
     */
    private int requestCode;
    private Booking product;
    private ESewaConfiguration paymentConfig;
    private static String TAG = "a";

    /**
     * Only prepares the SDK configuration (client credentials and the "live" environment) and
     * stores references; nothing is launched until startPayment.
     */
    public EsewaPayment(Fragment fragment, Booking product, PaymentListener listener, int requestCode) {
        paymentConfig = new ESewaConfiguration();
        paymentConfig.clientId("IRoWHwkcBgBZKBwHHg0WSzUYHB4AGRVJLywqLT4qNTEyMg==");
        paymentConfig.secretKey("BhwIWRIbAhcYCwcAFAldDwwKDRsKGgQ=");
        Log.e(EsewaPayment.class.getSimpleName(), "is production");
        paymentConfig.environment("live");
        this.product = product;
        this.fragment = fragment;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    /**
     * The confirmation arrives as a JSON string extra. totalAmount and productId are copied only
     * when present, but transactionDetails with its date and referenceId is required. Any
     * JSONException, including one from unparseable text or a missing date or referenceId, ends in
     * a failure callback.
     */
    private void handleResult(Intent data) {
        String str = data.getStringExtra("com.esewa.android.sdk.paymentConfirmation");
        AppLog.log(TAG, "payment details:::" + str);
        PaymentDetails paymentDetails = new PaymentDetails();
        paymentDetails.setRawResponse(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("totalAmount")) {
                paymentDetails.setAmount(jsonObject.getString("totalAmount"));
            }
            if (jsonObject.has("productId")) {
                AppLog.log(TAG, "payment details:::" + jsonObject.getString("productId"));
                paymentDetails.setProductId(jsonObject.getString("productId"));
            }

            // Throwing here sends a reply without transactionDetails down the same catch path as
            // malformed JSON.
            if (!jsonObject.has("transactionDetails")) {
                throw new JSONException("No transactionDetails");
            }
            JSONObject transactionDet = jsonObject.getJSONObject("transactionDetails");
            paymentDetails.setDate(transactionDet.getString("date"));
            paymentDetails.setReferenceId(transactionDet.getString("referenceId"));
            paymentDetails.setPaymentMode("ESewa");
        } catch (JSONException e) {
            e.printStackTrace();
            // A null object is the signal the dispatch below uses to choose onPaymentFailure.
            paymentDetails = null;
        }

        if (listener != null) {
            if (paymentDetails != null) {
                listener.onPaymentSuccess(paymentDetails);
            } else {
                listener.onPaymentFailure();
            }
        }
    }

    public void startPayment() throws Exception {
        Intent intent = null;
        try {
            try {
                intent = new Intent(fragment.getActivity(), ESewaPaymentActivity.class);
                intent.putExtra("com.esewa.android.sdk.config", paymentConfig);
                ESewaPayment paymentInformation;
                // A positive booking id selects the total cost and uses the booking id as product
                // id, so booking 42 is sent as product "42"; otherwise the amount and the order id
                // are used.
                if (product.getBookingId() > 0) {
                    paymentInformation = new ESewaPayment(String.valueOf(product.getTotalCost()), "Acme Vision", String.valueOf(product.getBookingId()), ApiEndpoints.getCallbackUrl());
                } else {
                    paymentInformation = new ESewaPayment(String.valueOf(product.getAmount()), "Acme Vision", product.getOrderId(), ApiEndpoints.getCallbackUrl());
                }
                intent.putExtra("com.esewa.android.sdk.payment", paymentInformation);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Starting from the fragment delivers the result to the fragment's own
            // onActivityResult, which must forward it here.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException ex) {
            throw new Exception("Activity not found");
        }
    }

    /**
     * The result code is not examined, so success or failure is decided solely by parsing the
     * returned data; a foreign request code throws IllegalArgumentException rather than being
     * ignored.
     */
    public void onActivityResult(int requestCode, Intent data) {
        AppLog.log(TAG, "submit::");
        if (requestCode != this.requestCode) {
            throw new IllegalArgumentException("onActivityResult requestCode is different from the type the chooser was initialized with.");
        }
        handleResult(data);
    }
}
