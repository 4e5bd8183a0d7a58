// Stand-in for the IME Pay SDK's public entry (IMEPayment, obfuscated b_2 in the app's build; the SDK's AAR is
// not served). a(...) (performPayment) starts the SDK's IMEPayActivity with the payment's extras and hands the
// transaction's result on to the app's c_2 callback. The payment itself is decided by the IME Pay server
// stand-in (mobile.wallet.sdk.presentation.presenter.ImePayServer): not paid unless a test makes it pay.
package c.h.a;

import android.content.Context;
import android.content.Intent;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

import pay.sdk.app.PaymentListener;

public class b_2 {
    private final Context context;

    public b_2(Context context, a_2 environment) {
        this.context = context;
    }

    public void a(String merchantCode, String merchantName, String merchantUrl, String amount, String refId,
                  String module, String user, String password, final c_2 callback) {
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
                callback.a(code, message, txnId, msisdn, amount, refId);
            }
        });
        context.startActivity(intent);
    }
}
