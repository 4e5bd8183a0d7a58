// Stand-in for the IME Pay SDK's public entry (the SDK's AAR is not served). performPayment(...) starts the SDK's
// IMEPayActivity with the payment's extras and hands the transaction's result on to the app's IMEPaymentCallback.
// The payment itself is decided by the IME Pay server stand-in (mobile.wallet.sdk.presentation.presenter.ImePayServer):
// not paid unless a test makes it pay.
package c.h.a;

import android.content.Context;
import android.content.Intent;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

import pay.sdk.app.PaymentListener;

public class IMEPayment {
    private final Context context;

    public enum Environment {
        LIVE
    }

    public IMEPayment(Context context, Environment environment) {
        this.context = context;
    }

    public void performPayment(String merchantCode, String merchantName, String merchantUrl, String amount, String refId,
                               String module, String user, String password, final IMEPaymentCallback callback) {
        Intent intent = new Intent(context, IMEPayActivity.class);
        intent.putExtra("merchantCode", merchantCode);
        intent.putExtra("merchantName", merchantName);
        intent.putExtra("merchantUrl", merchantUrl);
        intent.putExtra("amount", amount);
        intent.putExtra("refId", refId);
        intent.putExtra("module", module);
        intent.putExtra("user", user);
        intent.putExtra("password", password);
        intent.putExtra("Listener", new PaymentListener() {
            @Override
            public void onTransactionComplete(int code, String message, String txnId, String msisdn, String amount,
                                              String refId) {
                callback.onTransactionComplete(code, message, txnId, msisdn, amount, refId);
            }
        });
        context.startActivity(intent);
    }
}
