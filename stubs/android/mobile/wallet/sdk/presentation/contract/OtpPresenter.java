// Stand-in for the IME Pay SDK's OTP contract: IME Pay's server checks the OTP and debits (the SDK's AAR is not
// served).
package mobile.wallet.sdk.presentation.contract;

public interface OtpPresenter {
    void validateOtp(String user, String password, String merchantCode, String module, String amount, String refId,
                     String msisdn, String pin, String token, String otp);

    interface OtpView {
        /** responseCode 100: paid; 101: not paid; -1: failed (the OTP is not the one sent). */
        void onOtpResponse(String transactionId, String message, int responseCode);

        void showProgress(boolean enabled, String message);
    }
}
