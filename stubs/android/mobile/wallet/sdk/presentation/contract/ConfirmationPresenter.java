// Stand-in for the IME Pay SDK's confirmation contract: the wallet's number and PIN go to IME Pay's server, which
// sends an OTP (the SDK's AAR is not served).
package mobile.wallet.sdk.presentation.contract;

public interface ConfirmationPresenter {
    void confirmPayment(String msisdn, String pin, String merchantCode, String module, String user, String password);

    interface ConfirmationView {
        /** responseCode 1: refNo is IME Pay's reference; the OTP goes only to the wallet's phone. */
        void onConfirmationResult(String refNo, String message, int responseCode);

        void showProgress(boolean enabled, String message);
    }
}
