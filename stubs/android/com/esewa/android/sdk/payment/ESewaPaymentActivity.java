// Stand-in for the eSewa SDK's payment screen, and for eSewa's record of the payments made there (which eSewa's
// verification API, EsewaRoutes in stubs/server, reads). No eSewa wallet here: it answers "not paid"
// (RESULT_CANCELED) unless a test called payNext(); then that one payment is paid and recorded.
package com.esewa.android.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ESewaPaymentActivity extends Activity {

    private static final Map<String, Map<String, String>> PAID = new HashMap<>();
    private static boolean payNext;

    // A test's own call: the next payment on this screen is paid.
    public static synchronized void payNext() {
        payNext = true;
    }

    // eSewa's record of a paid reference id (merchantId, merchantSecret, productId, productName, totalAmount, date), or null.
    public static synchronized Map<String, String> paid(String referenceId) {
        return PAID.get(referenceId);
    }

    private static synchronized boolean takePayNext() {
        boolean pay = payNext;
        payNext = false;
        return pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ESewaConfiguration config = getIntent().getParcelableExtra(ESewaConfiguration.ESEWA_CONFIGURATION);
        ESewaPayment payment = getIntent().getParcelableExtra(ESewaPayment.ESEWA_PAYMENT);
        if (config == null || payment == null || !takePayNext()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String referenceId = String.format("%08X", new Random().nextInt());
        Map<String, String> record = new HashMap<>();
        record.put("merchantId", config.clientId);
        record.put("merchantSecret", config.secretKey);
        record.put("productId", payment.getProductId());
        record.put("productName", payment.productName);
        record.put("totalAmount", payment.getAmount());
        record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        synchronized (ESewaPaymentActivity.class) {
            PAID.put(referenceId, record);
        }
        String confirmation = "{\"productId\":\"" + payment.getProductId() + "\",\"productName\":\"" + payment.productName
                + "\",\"totalAmount\":\"" + payment.getAmount() + "\",\"transactionDetails\":{\"date\":\"" + record.get("date")
                + "\",\"referenceId\":\"" + referenceId + "\",\"status\":\"COMPLETE\"}}";
        setResult(RESULT_OK, new Intent().putExtra(ESewaPayment.EXTRA_RESULT_MESSAGE, confirmation));
        finish();
    }
}
