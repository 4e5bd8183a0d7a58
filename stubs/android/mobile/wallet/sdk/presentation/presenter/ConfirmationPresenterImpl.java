// Stand-in for the IME Pay SDK's confirmation presenter: IME Pay's server (here the in-process ImePayServer) sends
// an OTP to the wallet's phone; the answer (refNo = a reference, not the OTP) comes on the main thread.
package mobile.wallet.sdk.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import mobile.wallet.sdk.presentation.contract.ConfirmationPresenter;

public class ConfirmationPresenterImpl implements ConfirmationPresenter {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ConfirmationView view;

    public ConfirmationPresenterImpl(ConfirmationView view) {
        this.view = view;
    }

    @Override
    public void confirmPayment(final String msisdn, String pin, String merchantCode, String module, String user,
                               String password) {
        view.showProgress(true, "Please wait...");
        final String refNo = ImePayServer.sendOtp(msisdn);
        main.post(new Runnable() {
            @Override
            public void run() {
                view.showProgress(false, "");
                view.onConfirmationResult(refNo, "OTP sent to " + msisdn, 1);
            }
        });
    }
}
