/*
 * Shows one input dialog whose texts and submit action depend on an integer mode. The modes cover
 * creating or entering a four-digit MPIN, handing a typed MPIN straight back, requesting a
 * forgotten-password message by customer ID, or checking an OTP. Callers set the mode, and as
 * needed the endpoint, remember token, customer ID and listeners, before show(), because onCreate
 * reads the mode once to lay out the views. The submit click validates the field, then either
 * calls a listener directly or posts form fields with Ion. Each response callback restores the
 * submit button on failure, or notifies its listener and dismisses on success, and does nothing
 * once the dialog has left the window.
 */
package com.priviren.dishhome.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.model.BalanceEnquiry;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.priviren.dishhome.R;

public class MpinDialog extends Dialog {

    /**
     * Mode values compared against mode in onCreate, in the submit click and in the enterMpin
     * callback; mode stays 0 if setMode is never called, and then no layout branch in onCreate
     * matches.
     */
    public static int MODE_CREATE_MPIN = 1;
    public static int MODE_ENTER_MPIN = 2;
    public static int MODE_CONFIRM_MPIN = 3;
    public static int MODE_INPUT_MPIN = 4;
    public static int MODE_FORGOT_CUSTOMER_ID = 5;
    public static int MODE_FORGOT_OTP = 6;

    private static final String TAG = MpinDialog.class.getSimpleName();
    /**
     * Kept for Ion requests, toasts and string lookups made from callbacks that run after onCreate
     * returns.
     */
    private Context context;
    private MpinCreatedListener mpinCreatedListener;
    private MpinEnteredListener mpinEnteredListener;
    private BalanceListener balanceListener;
    private OtpVerifiedListener otpVerifiedListener;
    // Set once the dialog leaves the window; responses arriving afterwards are ignored.
    private boolean isDetached;
    /**
     * onCreate reads this once to set the texts, but the click and response callbacks read it each
     * time they run, so a later setMode changes the submit action and not the texts already shown.
     */
    private int mode;
    /**
     * Used only by enterMpin; every other request goes to a fixed ApiEndpoints URL.
     */
    private String endpoint;
    /**
     * Sent as remember_token by createMpin; enterMpin sends the session access token from
     * SessionPrefs under that name instead.
     */
    private String rememberToken;
    /**
     * verifyOtp sends nothing unless this is non-empty.
     */
    private String customerId;

    protected MpinDialog() {
        super(null);
    }

    /**
     * themeResId goes to Dialog; the context is stored for the network calls and messages made
     * later.
     */
    public MpinDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRememberToken(String rememberToken) {
        this.rememberToken = rememberToken;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setMpinCreatedListener(MpinCreatedListener mpinCreatedListener) {
        this.mpinCreatedListener = mpinCreatedListener;
    }

    public void setMpinEnteredListener(MpinEnteredListener mpinEnteredListener) {
        this.mpinEnteredListener = mpinEnteredListener;
    }

    public void setBalanceListener(BalanceListener balanceListener) {
        this.balanceListener = balanceListener;
    }

    public void setOtpVerifiedListener(OtpVerifiedListener otpVerifiedListener) {
        this.otpVerifiedListener = otpVerifiedListener;
    }

    /**
     * Posts customer_id and otp to VERIFY_OTP_URL. The submit click has already shown the spinner
     * and hidden the button before calling this, so each failure path here reverses that. When
     * success is true it notifies otpVerifiedListener and dismisses; when false it shows the
     * server's message and lets the user try again.
     */
    private void verifyOtp(String otp, final ProgressBar progressBar, final Button submit) {
        if (!TextUtils.isEmpty(customerId)) {
            // Without a connection no request is made; the toast and restored button stand in for
            // the response handling.
            if (NetworkUtils.isConnected(context, 2)) {
                Ion.with(context).load(ApiEndpoints.VERIFY_OTP_URL)
                        .setBodyParameter("customer_id", customerId)
                        .setBodyParameter("otp", otp)
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        if (!isDetached) {
                            if (e == null) {
                                AppLog.log(TAG, "Forgot Password response::" + response.toString());
                                try {
                                    // A reply missing success or message makes Gson's get return
                                    // null, and the call on it throws; the catch turns that into
                                    // the generic error toast with the button restored.
                                    if (response.get("success").getAsBoolean()) {
                                        if (otpVerifiedListener != null) {
                                            otpVerifiedListener.onOtpVerified();
                                        }
                                        // The listener runs before dismiss, so it acts while this
                                        // dialog is still showing.
                                        dismiss();
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        submit.setVisibility(View.VISIBLE);
                                        Toast.makeText(context, response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    progressBar.setVisibility(View.GONE);
                                    submit.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                submit.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(context, context.getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike verifyOtp, this shows the spinner and hides the button itself before posting
     * remember_token and mpin to CREATE_MPIN_URL. On success it shows the server's message,
     * notifies mpinCreatedListener and dismisses; on failure the button comes back so the user can
     * retry with the same or a new MPIN.
     */
    private void createMpin(String mpin, final ProgressBar progressBar, final Button create, String rememberToken) {
        if (NetworkUtils.isConnected(context, 2)) {
            progressBar.setVisibility(View.VISIBLE);
            create.setVisibility(View.GONE);
            Ion.with(context).load(ApiEndpoints.CREATE_MPIN_URL)
                    .setBodyParameter("remember_token", rememberToken)
                    .setBodyParameter("mpin", mpin)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject response) {
                    if (!isDetached) {
                        if (e == null) {
                            // Logs the whole reply before parsing, so a malformed success field
                            // still leaves the raw reply in the log.
                            AppLog.log(TAG, "create mpin response::" + response.toString());
                            try {
                                if (response.get("success").getAsBoolean()) {
                                    // Success shows the server's message too, not only failure.
                                    Toast.makeText(context, response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                    if (mpinCreatedListener != null) {
                                        mpinCreatedListener.onMpinCreated();
                                    }
                                    dismiss();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    create.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                create.setVisibility(View.VISIBLE);
                                Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            create.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            create.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts only customer_id to FORGOT_PASSWORD_URL. Success does not call any listener: this
     * dialog closes and the server's message appears in a separate alert, while failure keeps this
     * dialog open with the button restored.
     */
    private void forgotPassword(String customerId, final ProgressBar progressBar, final Button create) {
        if (NetworkUtils.isConnected(context, 2)) {
            progressBar.setVisibility(View.VISIBLE);
            create.setVisibility(View.GONE);
            Ion.with(context).load(ApiEndpoints.FORGOT_PASSWORD_URL)
                    .setBodyParameter("customer_id", customerId)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject response) {
                    if (!isDetached) {
                        if (e == null) {
                            AppLog.log(TAG, "Forgot Password response::" + response.toString());
                            try {
                                if (response.get("success").getAsBoolean()) {
                                    // dismiss runs first; the alert is built on the stored context
                                    // rather than on this dialog, so it can still show after this
                                    // dialog closes.
                                    dismiss();
                                    // Not cancelable, so the user must press OK to close it, and
                                    // OK only closes the alert.
                                    new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                                            .setCancelable(false)
                                            .setMessage(response.get("message").getAsString())
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    create.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                create.setVisibility(View.VISIBLE);
                                Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            create.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            create.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the MPIN to the endpoint set by setEndpoint, with the session access token as
     * remember_token. In MODE_ENTER_MPIN a successful reply is parsed into a BalanceEnquiry for
     * balanceListener before the dialog closes. The spinner and button toggling matches
     * createMpin, and connection, transport and parse failures each restore the button.
     */
    private void enterMpin(String mpin, final ProgressBar progressBar, final Button continueButton, String rememberToken) {
        if (NetworkUtils.isConnected(context, 2)) {
            progressBar.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            Ion.with(context).load(endpoint)
                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(context))
                    .setBodyParameter("mpin", mpin)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject response) {
                    if (!isDetached) {
                        if (e == null) {
                            AppLog.log(TAG, "enter mpin response::" + response.toString());
                            try {
                                if (mode == MpinDialog.MODE_ENTER_MPIN) {
                                    // Two reply shapes are handled: one keyed by ResponseCode that
                                    // carries the balance fields, and one keyed by success that
                                    // carries an error message.
                                    if (response.has("ResponseCode")) {
                                        // Only code 200 counts as success; any other code shows
                                        // ResponseDescription as the error.
                                        if (response.get("ResponseCode").getAsInt() == 200) {
                                            // Balance is read as a double and turned into text by
                                            // concatenation, so a balance of 1500 becomes
                                            // "1500.0".
                                            String balance = "" + response.get("Balance").getAsDouble();
                                            String expiryDate = response.get("ExpiryDate").getAsString();
                                            String packageName = response.get("Package").getAsString();
                                            String customerStatus = response.get("CustomerStatus").getAsString();
                                            // The constructor takes the four strings in the order
                                            // balance, expiry date, package name, customer status.
                                            BalanceEnquiry balanceEnquiry = new BalanceEnquiry(balance, expiryDate, packageName, customerStatus);
                                            if (balanceListener != null) {
                                                balanceListener.onBalanceFetched(balanceEnquiry);
                                            }
                                            dismiss();
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            continueButton.setVisibility(View.VISIBLE);
                                            Toast.makeText(context, response.get("ResponseDescription").getAsString(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (response.has("success")) {
                                        // Only a false success is acted on, by restoring the
                                        // button and showing the message.
                                        if (!response.get("success").getAsBoolean()) {
                                            progressBar.setVisibility(View.GONE);
                                            continueButton.setVisibility(View.VISIBLE);
                                            Toast.makeText(context, response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else if (mode == MODE_CONFIRM_MPIN) {
                                }
                            } catch (Exception e1) {
                                // Also reached when ResponseCode is 200 but Balance, ExpiryDate,
                                // Package or CustomerStatus is missing or of the wrong type.
                                e1.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                continueButton.setVisibility(View.VISIBLE);
                                Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            continueButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the texts for the current mode, then wires the submit and cancel buttons. Create mode
     * hides cancel, so the user has to finish creating an MPIN. Both forgot modes switch the field
     * to numeric input and change its title and hint, reusing the MPIN field for a customer ID or
     * an OTP.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mpin_dialog);
        // Touches outside the dialog do not close it, so a request in flight is not abandoned by a
        // stray tap.
        setCanceledOnTouchOutside(false);
        // Cleared here before any button can start a request from this dialog.
        isDetached = false;

        TextView title = (TextView) findViewById(R.id.tv_mpin_title);
        TextView description = (TextView) findViewById(R.id.tv_mpin_description);
        final EditText mpinInput = (EditText) findViewById(R.id.et_mpin);
        final Button createButton = (Button) findViewById(R.id.btn_create);
        Button cancel = (Button) findViewById(R.id.btn_cancel);

        if (mode == MODE_CREATE_MPIN) {
            description.setText(context.getString(R.string.text_create_mpin_description));
            createButton.setText(context.getString(R.string.text_create));
            cancel.setVisibility(View.GONE);
        } else if (mode == MODE_ENTER_MPIN || mode == MODE_CONFIRM_MPIN || mode == MODE_INPUT_MPIN) {
            description.setText(context.getString(R.string.text_enter_mpin_description));
            createButton.setText(context.getString(R.string.text_submit));
            cancel.setVisibility(View.VISIBLE);
        } else if (mode == MODE_FORGOT_CUSTOMER_ID) {
            description.setText(context.getString(R.string.enter_customer_id));
            createButton.setText(context.getString(R.string.text_submit));
            cancel.setVisibility(View.VISIBLE);
            mpinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            mpinInput.setHint(context.getString(R.string.text_customer_id));
            title.setText(context.getString(R.string.text_forgot_password));
        } else if (mode == MODE_FORGOT_OTP) {
            description.setText(context.getString(R.string.text_enter_otp_code));
            createButton.setText(context.getString(R.string.text_submit));
            cancel.setVisibility(View.VISIBLE);
            mpinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            mpinInput.setHint(context.getString(R.string.text_otp_code));
            title.setText(context.getString(R.string.text_otp_verification));
        }

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_bar));
        // Field text is trimmed before the empty check and before it is sent.
        createButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot modes skip the four-character rule, since a customer ID or OTP can
                // have any length, and they only reject an empty field.
                if (mode == MODE_FORGOT_CUSTOMER_ID) {
                    if (!TextUtils.isEmpty(mpinInput.getText().toString().trim())) {
                        // Spinner and button are toggled here because verifyOtp does not do it,
                        // and forgotPassword doing it again changes nothing.
                        progressBar.setVisibility(View.VISIBLE);
                        createButton.setVisibility(View.GONE);
                        forgotPassword(mpinInput.getText().toString().trim(), progressBar, createButton);
                    } else {
                        mpinInput.setError(getContext().getString(R.string.error_invalid));
                        mpinInput.requestFocus();
                    }
                } else if (mode == MODE_FORGOT_OTP) {
                    if (!TextUtils.isEmpty(mpinInput.getText().toString().trim())) {
                        progressBar.setVisibility(View.VISIBLE);
                        createButton.setVisibility(View.GONE);
                        verifyOtp(mpinInput.getText().toString().trim(), progressBar, createButton);
                    } else {
                        mpinInput.setError(getContext().getString(R.string.error_invalid));
                        mpinInput.requestFocus();
                    }
                } else {
                    if (!TextUtils.isEmpty(mpinInput.getText().toString().trim())) {
                        // MPIN modes require exactly four characters after trimming: "123" or
                        // "12345" get the MPIN error, "1234" proceeds.
                        if (mpinInput.getText().toString().trim().length() == 4) {
                            if (mode == MODE_CREATE_MPIN) {
                                // Sends the rememberToken field set by setRememberToken.
                                createMpin(mpinInput.getText().toString().trim(), progressBar, createButton, rememberToken);
                            } else if (mode == MODE_ENTER_MPIN || mode == MODE_CONFIRM_MPIN) {
                                enterMpin(mpinInput.getText().toString().trim(), progressBar, createButton, rememberToken);
                            } else if (mode == MODE_INPUT_MPIN) {
                                // No request in this mode: the text goes to mpinEnteredListener
                                // and the dialog closes even if no listener is set.
                                if (mpinEnteredListener != null) {
                                    mpinEnteredListener.onMpinEntered(mpinInput.getText().toString());
                                }
                                dismiss();
                            }
                        } else {
                            mpinInput.setError(getContext().getString(R.string.error_mpin_invalid));
                            mpinInput.requestFocus();
                        }
                    } else {
                        mpinInput.setError(getContext().getString(R.string.error_invalid));
                        mpinInput.requestFocus();
                    }
                }
            }
        });
        // Cancel closes the dialog without notifying any listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Runs once the window is removed, for example after dismiss; any request still pending then
     * completes without touching the views or listeners.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
    }

    /**
     * Receives the parsed balance reply in MODE_ENTER_MPIN, just before the dialog dismisses.
     */
    public interface BalanceListener {
        public void onBalanceFetched(BalanceEnquiry enquiry);
    }

    /**
     * Called after a successful create request, once the server's message has been shown.
     */
    public interface MpinCreatedListener {
        public void onMpinCreated();
    }

    /**
     * Gets the field text in MODE_INPUT_MPIN, where no network call is made.
     */
    public interface MpinEnteredListener {
        public void onMpinEntered(String mpin);
    }

    /**
     * Called after a successful OTP check, before the dialog dismisses.
     */
    public interface OtpVerifiedListener {
        public void onOtpVerified();
    }
}
