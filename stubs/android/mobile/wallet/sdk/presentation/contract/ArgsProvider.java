// Stand-in for the IME Pay SDK's contract of its payment activity towards the screens (the SDK's AAR is not served).
package mobile.wallet.sdk.presentation.contract;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

public interface ArgsProvider {
    IMEPayActivity.PaymentArgs getArgs();

    void showProgress(boolean state, String message);

    void showToast(String message);

    void showError(String message);

    void confirmAbort();
}
