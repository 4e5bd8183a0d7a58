/*
 * Shows the amount, merchant name and mobile number of a pending payment, takes a four-character
 * wallet PIN and asks a ConfirmationPresenter to confirm the payment. Payment details and the
 * listener come from the hosting activity at attach time. The presenter's answer comes back
 * through onConfirmationResult and is passed to the activity as a PaymentListener, together with
 * the PIN that was typed. The cancel button calls confirmAbort instead. Views, the presenter and
 * both click listeners are set up in onCreateView, while the PIN watcher is attached only between
 * onStart and onStop.
 */
package c.h.a.k.d.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mobile.wallet.sdk.IdResources;
import mobile.wallet.sdk.LayoutIds;
import mobile.wallet.sdk.presentation.contract.ArgsProvider;
import mobile.wallet.sdk.presentation.contract.ConfirmationPresenter;
import mobile.wallet.sdk.presentation.contract.PaymentFlowListener;
import mobile.wallet.sdk.presentation.presenter.ConfirmationPresenterImpl;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

public final class PaymentConfirmationFragment extends PaymentPage implements ConfirmationPresenter.ConfirmationView, View.OnClickListener {

    TextView mobileView, merchantNameView, amountView;
    Button cancelButton, submitButton;
    EditText pinInput;

    /**
     * The host activity seen as an OtpListener; it supplies getPaymentArgs and receives
     * confirmAbort.
     */
    OtpValidationFragment.OtpListener paymentListener;
    private ConfirmationPresenter presenter;
    /**
     * Filled on each submit click from paymentInfo and the PIN field. pin is kept so
     * onConfirmationResult can pass it back to the activity.
     */
    private String user, password, mobile, pin, module, merchantCode;
    private PinTextWatcher pinWatcher;
    IMEPayActivity.PaymentArgs paymentInfo;
    Context context;

    private void attachListener(Context activity) {
        try {
            paymentListener = (OtpValidationFragment.OtpListener) activity;
            paymentInfo = paymentListener.getPaymentArgs();
        } catch (ClassCastException e) {
            Log.d("", activity.getClass().getSimpleName() + "didn't implement PaymentTransactionListener listener");


        }
        paymentInfo = paymentListener.getPaymentArgs();
    }

    @Override
    public void onConfirmationResult(String refNo, String message, int responseCode) {
        // Only code 1 counts as success. Every other code, negatives included, is reported as
        // failure, and refNo is passed through unchanged either way.
        if (responseCode == 1) {
            ((PaymentListener) (getActivity())).onPaymentResult(true, message, refNo, pin);
        } else {
            ((PaymentListener) (getActivity())).onPaymentResult(false, message, refNo, pin);
        }
    }

    @Override
    public void showProgress(boolean enabled, String appMessage) {
        ((ArgsProvider)(getActivity())).showProgress(enabled,appMessage);
    }

    /**
     * Shows the text as a toast through the activity's ArgsProvider; onClick uses it when the PIN
     * has the wrong length.
     */
    public void showError(String error) {
        ((ArgsProvider)(getActivity())).showToast(error);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        attachListener(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(this.context);
        this.context = context;
        attachListener(context);
    }


    @Override
    public void onClick(View view) {
        // Both buttons share this listener, so the view id picks the action.
        if (view.getId() == IdResources.fragmentConfirmation_btnSubmit) {
            // Every field is reset to empty first, so a null paymentInfo sends empty strings
            // rather than values left over from an earlier click.
            user = "";
            password = "";
            mobile = "";
            pin = "";
            module = "";
            merchantCode = "";
            if (paymentInfo != null) {
                user = paymentInfo.getUser();
                password = paymentInfo.getPassword();
                mobile = paymentInfo.getMsisdn();
                module = paymentInfo.getModule();
                merchantCode = paymentInfo.getMerchantCode();
            }
            pin = pinInput.getText().toString();
            // Only the length is checked: 3 or 5 characters show an error and return before the
            // presenter is called, while any four characters pass.
            if(pin.length()!=4)
            {
                showError("Pin must be of four digit length.");
                return;
            }
            hideKeyboard();
            presenter.confirmPayment(mobile, pin, merchantCode, module, user, password);
        } else if (view.getId() == IdResources.fragmentConfirmation_btnCancel) {
            paymentListener.confirmAbort();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragment_confirmation, container, false);

        amountView = rootView.findViewById(IdResources.fragmentConfirmation_txtAmount);
        merchantNameView = rootView.findViewById(IdResources.fragmentConfirmation_txtMerchantName);
        mobileView = rootView.findViewById(IdResources.fragmentConfirmation_txtMobile);
        pinInput = rootView.findViewById(IdResources.fragmentConfirmation_edTxtWalletPin);
        submitButton = rootView.findViewById(IdResources.fragmentConfirmation_btnSubmit);
        cancelButton = rootView.findViewById(IdResources.fragmentConfirmation_btnCancel);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The presenter and watcher are built with the view, so each recreated view gets new
        // instances that replace the old ones.
        presenter = new ConfirmationPresenterImpl(this);
        pinWatcher = new PinTextWatcher();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        pinInput.addTextChangedListener(pinWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        pinInput.removeTextChangedListener(pinWatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // paymentInfo must already be non-null here; it is read without a check to fill the three
        // labels.
        amountView.setText(paymentInfo.getAmount());
        merchantNameView.setText(paymentInfo.getMerchantName());
        mobileView.setText(paymentInfo.getMsisdn());
        // Focus is requested, but unlike the other input screens, no keyboard is shown here.
        pinInput.requestFocus();

    }

    public interface PaymentListener extends PaymentFlowListener {
        void onPaymentResult(boolean success, String message, String referenceNo, String pin);
    }

    private class PinTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // hide the keyboard once all four pin digits are entered
            if (editable.toString().length() == 4) {
                hideKeyboard();
            }

        }
    }
}
