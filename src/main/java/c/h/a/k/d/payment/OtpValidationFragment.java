/*
 * Takes a one-time code from the user and sends it, together with the payment details held by the
 * hosting activity, to an OtpPresenter for validation. The payment details are read at attach time
 * from the activity as an OtpListener. If the activity is not one, the field stays null and a
 * submit reports failure instead of calling the presenter. The presenter answers through
 * onOtpResponse and showProgress, and the fragment forwards both to the activity. Views and the
 * presenter are set up in onViewCreated, and the click and text listeners act only between onStart
 * and onStop.
 */
package c.h.a.k.d.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import mobile.wallet.sdk.IdResources;
import mobile.wallet.sdk.LayoutIds;
import mobile.wallet.sdk.presentation.contract.ArgsProvider;
import mobile.wallet.sdk.presentation.contract.OtpPresenter;
import mobile.wallet.sdk.presentation.contract.PaymentFlowListener;
import mobile.wallet.sdk.presentation.presenter.OtpPresenterImpl;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

public class OtpValidationFragment extends PaymentPage implements View.OnClickListener, OtpPresenter.OtpView {

    EditText otpInput;
    Button submitButton;
    /**
     * Null when the host activity does not implement OtpListener; onClick branches on this.
     */
    private IMEPayActivity.PaymentArgs paymentInfo;
    private OtpTextWatcher otpWatcher;
    private OtpPresenter otpPresenter;


    /**
     * The ClassCastException is caught and only logged, so attaching never fails. The parameter is
     * whatever Context the framework passes.
     */
    private void attachListener(Context activity) {
        try {
            paymentInfo = ((OtpListener) activity).getPaymentArgs();
        } catch (ClassCastException e) {
            Log.d("", activity.getClass().getSimpleName() + "didn't implement PaymentTransactionListener listener");
        }
    }

    @Override
    public void showProgress(boolean enabled, String message) {
        ((ArgsProvider)(getActivity())).showProgress(enabled,message);
    }

    @Override
    public void onOtpResponse(String transactionId,String message, int responseCode) {
        hideKeyboard();
        switch (responseCode){
            case 100:
            case 101:
                ((OtpListener) (getActivity())).onOtpResult(true,responseCode,message,transactionId);
                break;
            case -1:
                ((OtpListener) (getActivity())).onOtpResult(false,responseCode,message,"");

        }

    }


    private class OtpTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Hides the keyboard once four characters are entered; submitting still needs a button
            // click.
            if (editable.toString().length() == 4) {
                hideKeyboard();

            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachListener(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListener(context);
    }


    @Override
    public void onClick(View v) {

        if (paymentInfo != null) {
            String token = paymentInfo.getToken();
            String user = paymentInfo.getUser();
            String password = paymentInfo.getPassword();
            String merchantCode = paymentInfo.getMerchantCode();
            String amount = paymentInfo.getAmount();
            String refId = paymentInfo.getRefId();
            String msisdn = paymentInfo.getMsisdn();
            String moduleId = paymentInfo.getModule();
            String secret=paymentInfo.consumePin();
            // Arguments are passed by position: validateOtp takes the typed code last and the
            // token just before it. Reordering these locals or the call's arguments would silently
            // swap fields.
            otpPresenter.validateOtp(user, password, merchantCode, moduleId, amount, refId, msisdn,secret, token, otpInput.getText().toString());


        } else {

            // Without payment details the code is never sent. The activity gets a failure with
            // code -1, the same code the presenter's failure path uses.
            hideKeyboard();
            ((OtpListener) (getActivity())).onOtpResult(false,-1,"Your OTP Pin is not correct","");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutIds.fragment_otp_validation, container, false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        submitButton.setOnClickListener(this);
        otpInput.addTextChangedListener(otpWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        submitButton.setOnClickListener(null);
        otpInput.removeTextChangedListener(otpWatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        otpInput = view.findViewById(IdResources.fragmentOTP_edTxtOtp);
        submitButton = view.findViewById(IdResources.fragmentOTP_submitBtn);
        setupOtpInput();
    }

    private void setupOtpInput() {
        // The presenter is created together with the view. The click listener that uses it is
        // attached later, in onStart.
        otpPresenter = new OtpPresenterImpl(this);
        otpInput.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                showKeyboard(otpInput);
            }
        }, 200);
        // The watcher is created after the delayed keyboard post is queued but before onStart,
        // where it is first attached.
        otpWatcher = new OtpTextWatcher();
    }

    public interface OtpListener extends PaymentFlowListener {
        void onOtpResult(boolean success,int responseCode, String message,String transactionId);
    }

}
