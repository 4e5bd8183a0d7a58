// Stand-in for the IME Pay SDK's payment callback (IMEPaymentCallback, obfuscated c_2 in the app's build).
// a(...) gets the result IMEPayActivity reports: responseCode 100 is paid, anything else is not paid.
package c.h.a;

public interface c_2 {
    void a(int responseCode, String description, String tranId, String msisdn, String amount, String refId);
}
