/*
 * Collects a mobile number on one screen and hands it to the hosting activity. The layout is
 * inflated in onCreateView, the input and button are looked up in onViewCreated, and the click and
 * text listeners are attached in onStart and removed in onStop, so they act only while the
 * fragment is started. A submit is accepted only when the input holds exactly 10 characters. The
 * text is then passed to submitMsisdn, which requires the activity to implement MsisdnListener.
 */
package c.h.a.k.d.payment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import mobile.wallet.sdk.IdResources;
import mobile.wallet.sdk.LayoutIds;
import mobile.wallet.sdk.presentation.contract.PaymentFlowListener;

public class MsisdnPromptFragment extends PaymentPage implements View.OnClickListener {
    EditText msisdnInput;
    Button submitButton;
    private MsisdnTextWatcher msisdnWatcher;

    /**
     * Only the length is checked: 9 or 11 characters fail, and the characters themselves are not
     * inspected, so any 10 characters pass.
     */
    private boolean isMsisdnValid() {
        if (msisdnInput.getText().length() == 10) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A click with any length other than 10 does nothing, and no error is shown.
        if (isMsisdnValid()) {
            hideKeyboard();
            ((MsisdnListener) (getActivity())).submitMsisdn(msisdnInput.getText().toString());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutIds.fragment_msisdn_prompt, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        submitButton.setOnClickListener(this);
        msisdnInput.addTextChangedListener(msisdnWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        submitButton.setOnClickListener(null);
        msisdnInput.removeTextChangedListener(msisdnWatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        msisdnInput = view.findViewById(IdResources.fragmentMsisdnPrompt_edTxtMsisdn);
        submitButton = view.findViewById(IdResources.fragmentMsisdnPrompt_btnSubmit);
        msisdnWatcher = new MsisdnTextWatcher();
        // Focus is requested at once, but the keyboard is shown 200 ms later through a Handler on
        // the calling thread's looper.
        msisdnInput.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                showKeyboard(msisdnInput);
            }
        }, 200);
    }

    public interface MsisdnListener extends PaymentFlowListener {
        void submitMsisdn(String msisdn);
    }

    private class MsisdnTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Hides the keyboard as soon as the tenth character is typed; submitting still needs a
            // button click.
            if (editable.toString().length() == 10) {
                hideKeyboard();
            }
        }
    }
}
