// Stand-in for the IME Pay SDK's payment callback. onTransactionComplete(...) gets the result IMEPayActivity
// reports: responseCode 100 is paid, anything else is not paid.
package c.h.a;

public interface IMEPaymentCallback {
    void onTransactionComplete(int responseCode, String description, String tranId, String msisdn, String amount,
                               String refId);
}
