// Stand-in for the IME Pay SDK's splash presenter: gets the payment's token from IME Pay's server (here the
// in-process ImePayServer) and answers on the main thread.
package mobile.wallet.sdk.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import mobile.wallet.sdk.presentation.contract.SplashPresenter;

public class SplashPresenterImpl implements SplashPresenter {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SplashView view;

    public SplashPresenterImpl(SplashView view) {
        this.view = view;
    }

    @Override
    public void validateMerchant(String user, String password, String merchantCode, String merchantUrl,
                                 String moduleId, String amount, String refId) {
        view.showProgress(true, "Please wait...");
        final String token = ImePayServer.token();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showProgress(false, "");
                    view.onSplashResponse(token, 1);
                }
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }
}
