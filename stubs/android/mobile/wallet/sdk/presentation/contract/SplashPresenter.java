// Stand-in for the IME Pay SDK's splash contract: the merchant's check that gets the payment's token from IME
// Pay's server (the SDK's AAR is not served).
package mobile.wallet.sdk.presentation.contract;

public interface SplashPresenter {
    void validateMerchant(String user, String password, String merchantCode, String merchantUrl, String moduleId,
                          String amount, String refId);

    void detachView();

    interface SplashView {
        /** response 1: message is the token; -1: message is the error. */
        void onSplashResponse(String message, int response);

        void showProgress(boolean state, String message);
    }
}
