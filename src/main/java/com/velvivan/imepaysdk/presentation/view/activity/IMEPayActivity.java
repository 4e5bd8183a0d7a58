/*
 * Runs a wallet payment as a chain of fragments swapped in one container view. onCreate reads the
 * launching intent's extras into a PaymentArgs and shows a phone-number prompt. Each step then
 * reports back through a listener interface: the number leads to a splash step that yields a
 * token, then a confirmation step that yields a pin and reference, then an OTP step. A successful
 * OTP is passed to the PaymentListener taken from the extras, and the activity finishes.
 * PaymentArgs is the shared state that fragments read through getPaymentArgs. A failed step opens
 * a retry screen tagged 700, 701 or 702, and onRetry uses that tag to pick where to resume.
 */
package com.velvivan.imepaysdk.presentation.view.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mobile.wallet.sdk.AnimIds;
import mobile.wallet.sdk.ColorIds;
import mobile.wallet.sdk.IdResources;
import mobile.wallet.sdk.LayoutIds;
import pay.sdk.app.PaymentListener;
import mobile.wallet.sdk.presentation.contract.ArgsProvider;
import c.h.a.k.d.payment.MsisdnPromptFragment;
import c.h.a.k.d.payment.OtpValidationFragment;
import c.h.a.k.d.payment.PaymentConfirmationFragment;
import c.h.a.k.d.payment.SplashFragment;
import c.h.a.k.d.payment.TryAgainFragment;
import c.h.a.k.d.progress.ProgressDialogFragment;

public final class IMEPayActivity extends AppCompatActivity
        implements OtpValidationFragment.OtpListener,
        SplashFragment.SplashListener,
        TryAgainFragment.TryAgainListener,
        MsisdnPromptFragment.MsisdnListener,
        PaymentConfirmationFragment.PaymentListener,
        ArgsProvider {

    /**
     * Deserialized from the "Listener" extra; only a successful OTP result is delivered to it.
     */
    private PaymentListener listener;
    Bundle extras;
    /**
     * Stays null until initPayment runs, so getPaymentArgs and submitMsisdn see null before then.
     */
    private PaymentArgs args;
    FragmentManager fragmentManager;
    ActionBar actionBar;
    /**
     * Holds the last progress dialog shown so it can be dismissed before a new one appears or when
     * loading stops.
     */
    private ProgressDialogFragment progressFragment;

    /**
     * The retry fragment gets the caller id back through its arguments, and onRetry later receives
     * it. For example, a failed splash passes 700, and a retry then restarts the splash step.
     */
    private void showTryAgain(int callerId, String tryAgainMessage) {
        Fragment tryAgain = null;
        Bundle bundle = new Bundle();
        int callerId2 = callerId;

        bundle.putInt("callerId", callerId2);
        bundle.putString("tryAgainMessage", tryAgainMessage);

        tryAgain = new TryAgainFragment();
        tryAgain.setArguments(bundle);
        replaceFragment(IdResources.activity_sajilo_pay_viewcontainer, tryAgain, true);
    }

    /**
     * Must run after extras is set, because a null bundle aborts setup with
     * IllegalArgumentException.
     */
    private void initPayment() {

        // Window styling sits in its own try so that any exception it throws is printed and setup
        // still goes on to build the fragments.
        try {
            actionBar = getSupportActionBar();

            // Passing false hides the action bar; a null action bar makes this throw, and the
            // catch below absorbs it.
            toggleLoader(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int color;
                // Context.getColor exists from API 23; older Lollipop-level devices use the
                // Resources variant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = this.getColor(ColorIds.ime_paycolorPrimaryDark);
                    window.setStatusBarColor(color);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    color = this.getResources().getColor(ColorIds.ime_paycolorPrimaryDark);
                    window.setStatusBarColor(color);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        fragmentManager = this.getSupportFragmentManager();
        Fragment fragment;

        args = new PaymentArgs();

        if (extras == null) {
            throw new IllegalArgumentException("No data is sent.");
        }

        // Bundle.getString returns null for a missing key, so an absent extra replaces the field's
        // empty-string default with null.
        try {
            args.setAmount(extras.getString("amount"));
            args.setMerchantCode(extras.getString("merchantCode"));
            args.setMerchantName(extras.getString("merchantName"));
            args.setMerchantUrl(extras.getString("merchantUrl"));
            args.setModule(extras.getString("module"));
            args.setPassword(extras.getString("password"));
            args.setUser(extras.getString("user"));
            args.setRefId(extras.getString("refId"));

            // serializable type
            listener = (PaymentListener) extras.getSerializable("Listener");

        } catch (NullPointerException e) {
            throw new IllegalArgumentException("Incomplete data is sent.");
        }
        // The phone-number prompt is the first step; its callback submitMsisdn moves the flow
        // forward.
        fragment = new MsisdnPromptFragment();

        // Uses addFragment so the first transaction commits with commitAllowingStateLoss and
        // without animation.
        addFragment(IdResources.activity_sajilo_pay_viewcontainer, fragment, false);
    }


    @Override
    public void onRetry(int callerId) {
        // 700 comes from a failed splash, 701 from a failed confirmation and 702 from a failed OTP
        // check; any other id does nothing.
        switch (callerId) {
            case 700: {
                if (args != null) {
                    // Clearing otpCode, pin and token drops values from the failed attempt, while
                    // the merchant data and phone number are kept.
                    args.clearTransient(); // splash fragment is invoked, start fresh here
                }
                replaceFragment(IdResources.activity_sajilo_pay_viewcontainer, new SplashFragment(), true);
                break;
            }
            case 702:
            // Both payment and OTP failures go back to the confirmation step, so a new pin and
            // reference are collected.
            case 701: {
                replaceFragment(IdResources.activity_sajilo_pay_viewcontainer, new PaymentConfirmationFragment(), true);
                break;
            }
        }
    }

    /**
     * Despite its name, this replaces whatever is in the container. It differs from
     * replaceFragment only by committing with commitAllowingStateLoss, which does not throw if the
     * activity's state has already been saved.
     */
    public void addFragment(int containerId, Fragment fragment, boolean anim) {
        if (fragment == null) {
            throw new NullPointerException("Fragment cannot be null.");
        }

        FragmentTransaction op = fragmentManager.beginTransaction();

        if (anim) {
            // The same enter and exit pair is also set for pop transitions.
            op.setCustomAnimations(
                    AnimIds.enter_from_right,
                    AnimIds.exit_to_left,
                    AnimIds.enter_from_right,
                    AnimIds.exit_to_left
            );
        }
        op.replace(containerId, fragment);
        op.commitAllowingStateLoss();
    }

    @Override
    public void submitMsisdn(String msisdn) {
        // Ignored if args is null, that is, before initPayment has run.
        if (args != null) {
            args.setMsisdn(msisdn);
            SplashFragment fragment = new SplashFragment();
            addFragment(IdResources.activity_sajilo_pay_viewcontainer, fragment, true);
        }
    }

    /**
     * true shows the action bar and false hides it. Callers must handle the declared Exception,
     * which includes the NullPointerException thrown when no support action bar exists.
     */
    public void toggleLoader(final boolean state) throws Exception {
        if (state) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    @Override
    public void onOtpResult(boolean status, int code, String message, String txnId) {
        // On success the fragment's code, message and transaction id are sent with the stored
        // phone number, amount and reference id, and then the activity closes.
        if (status) {
            listener.onTransactionComplete(
                    code,
                    message,
                    txnId,
                    args.getMsisdn(),
                    args.getAmount(),
                    args.getRefId()
            );
            finish();
        } else {
            showTryAgain(702, message);
        }
    }

    @Override
    public void onSplashResult(boolean status, String data) {
        // data carries the token on success and an error message on failure.
        if (status) {
            args.setToken(data); // token received
            PaymentConfirmationFragment fragment = new PaymentConfirmationFragment();
            replaceFragment(IdResources.activity_sajilo_pay_viewcontainer,
                    fragment, true);
        } else {
            // Resetting the token ensures the retry path does not reuse an old value.
            args.setToken(""); // no token received
            showTryAgain(700, data);
        }
    }

    @Override
    public void onPaymentResult(boolean status, String message, String referenceNo, String pin) {
        if (status) {
            // referenceNo is stored as otpCode. The pin is kept for a single read through
            // consumePin.
            args.setPin(pin);
            args.setOtpCode(referenceNo);
            OtpValidationFragment nextFragment = new OtpValidationFragment();
            replaceFragment(
                    IdResources.activity_sajilo_pay_viewcontainer,
                    nextFragment, true
            );
        } else {
            showTryAgain(701, message);
        }
    }

    /**
     * commit throws IllegalStateException if it runs after the activity has saved its state.
     * Nothing is added to the back stack, so back presses never pop these steps.
     */
    public void replaceFragment(int containerId, Fragment fragment, boolean anim) {
        if (fragment == null) {
            throw new NullPointerException("Fragment cannot be null.");
        }

        FragmentTransaction op = fragmentManager.beginTransaction();

        if (anim) {
            op.setCustomAnimations(
                    AnimIds.enter_from_right,
                    AnimIds.exit_to_left,
                    AnimIds.enter_from_right,
                    AnimIds.exit_to_left
            );
        }
        op.replace(containerId, fragment);
        op.commit();
    }

    @Override
    public void showProgress(boolean state, String message) {
        if (state) {
            // Any earlier dialog is dismissed first so that only one is on screen at a time.
            if (progressFragment != null) {
                progressFragment.dismiss();
            }

            progressFragment = new ProgressDialogFragment();
            progressFragment.setMessage(message);
            // Shown through the framework fragment manager under the tag "IMEProgressBar".
            progressFragment.show(getFragmentManager(), "IMEProgressBar");

        } else {
            if (progressFragment != null) {
                progressFragment.dismiss();
            }
        }
    }

    @Override
    public PaymentArgs getPaymentArgs() {
        return args;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(IMEPayActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void confirmAbort() {
        // Cancelable, so tapping outside the dialog or pressing back closes it with the same
        // effect as "No".
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage("Do you really want to abort the payment?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing here sends nothing to the PaymentListener.
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior, so leaving the flow always needs confirmation.
        confirmAbort();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_ime_pay);
        // Extras must be read before initPayment, which throws if they are null.
        extras = getIntent().getExtras();
        initPayment();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * An inner class whose setters are private, so only the enclosing activity can write to it,
     * while fragments read it through the public getters. Most fields default to an empty string,
     * but otpCode, merchantUrl and pin start as null.
     */
    public final class PaymentArgs {
        private String amount = "";
        private String merchantCode = "";
        private String merchantName = "";
        private String otpCode;
        private String merchantUrl;
        private String user = "";
        private String password = "";
        private String module = "";
        private String msisdn = "";
        private String refId = "";
        private String pin;
        private String token = "";

        protected PaymentArgs() {
        }


        private void setAmount(String amount) {
            this.amount = amount;
        }

        private void setMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
        }

        private void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        private void setMerchantUrl(String merchantUrl) {
            this.merchantUrl = merchantUrl;
        }

        private void setModule(String module) {
            this.module = module;
        }

        private void setMsisdn(String msisdn) {
            this.msisdn = msisdn;
        }

        private void setOtpCode(String otpCode) {
            this.otpCode = otpCode;
        }

        private void setPassword(String password) {
            this.password = password;
        }

        private void setPin(String pin) {
            this.pin = pin;
        }

        private void setRefId(String refId) {
            this.refId = refId;
        }

        private void setToken(String token) {
            this.token = token;
        }

        private void setUser(String user) {
            this.user = user;
        }

        /**
         * Keeps merchant, credential and phone-number fields and resets only the values produced
         * by the splash and confirmation steps.
         */
        private void clearTransient() {
            otpCode = "";
            pin = "";
            token = "";
        }

        public String getAmount() {
            return amount;
        }

        public String getMerchantCode() {
            return merchantCode;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantUrl() {
            return merchantUrl;
        }

        public String getModule() {
            return module;
        }

        public String getMsisdn() {
            return msisdn;
        }

        public String getOtpCode() {
            return otpCode;
        }

        public String getPassword() {
            return password;
        }

        public String getRefId() {
            return refId;
        }

        public String getToken() {
            return token;
        }

        public String getUser() {
            return user;
        }

        /**
         * The first call returns the stored pin and the next returns an empty string. It returns
         * null if setPin was never called.
         */
        public String consumePin() {
            String pin = this.pin;
            this.pin = ""; // field cleared so the pin is consumed only once
            return pin;
        }

        @Override
        public String toString() {
            // Reads the pin field directly, so building this string does not consume the pin.
            return "ArgsModel{" +
                    "merchantCode='" + merchantCode + '\'' +
                    ", merchantName='" + merchantName + '\'' +
                    ", merchantUrl='" + merchantUrl + '\'' +
                    ", user='" + user + '\'' +
                    ", password='" + password + '\'' +
                    ", module='" + module + '\'' +
                    ", msisdn='" + msisdn + '\'' +
                    ", refId='" + refId + '\'' +
                    ", amount='" + amount + '\'' +
                    ", pin='" + pin + '\'' +
                    ", otpCode='" + otpCode + '\'' +
                    ", token='" + token + '\'' +
                    '}';
        }
    }
}
