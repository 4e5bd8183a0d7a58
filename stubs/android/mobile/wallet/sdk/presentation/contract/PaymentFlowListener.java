// Stand-in for the IME Pay SDK's base of the payment screens' listeners (the SDK's AAR is not served).
package mobile.wallet.sdk.presentation.contract;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

public interface PaymentFlowListener {
    IMEPayActivity.PaymentArgs getPaymentArgs();

    void confirmAbort();
}
