// Stand-in for the IME Pay SDK's listener that IMEPayActivity reads from its "Listener" extra and tells the
// transaction's end (the SDK's AAR is not served).
package pay.sdk.app;

import java.io.Serializable;

public interface PaymentListener extends Serializable {
    void onTransactionComplete(int code, String message, String txnId, String msisdn, String amount, String refId);
}
