// Stand-in for the IME Pay SDK's OTP presenter: IME Pay's server (here the in-process ImePayServer) checks the OTP
// it sent, then debits (not paid unless a test opened the wallet); the answer comes on the main thread.
package mobile.wallet.sdk.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import mobile.wallet.sdk.presentation.contract.OtpPresenter;

public class OtpPresenterImpl implements OtpPresenter {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OtpView view;

    public OtpPresenterImpl(OtpView view) {
        this.view = view;
    }

    @Override
    public void validateOtp(String user, String password, String merchantCode, String module, String amount,
                            String refId, String msisdn, String pin, String token, String otp) {
        view.showProgress(true, "Processing payment...");
        final boolean otpSent = ImePayServer.otpSent(msisdn, otp);
        final String transactionId = otpSent ? ImePayServer.debit(msisdn, pin, amount, refId) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                view.showProgress(false, "");
                if (!otpSent) {
                    view.onOtpResponse("", "Your OTP Pin is not correct", -1);
                } else if (transactionId != null) {
                    view.onOtpResponse(transactionId, "Transaction successful.", 100);
                } else {
                    view.onOtpResponse("", "Transaction failed.", 101);
                }
            }
        });
    }
}
