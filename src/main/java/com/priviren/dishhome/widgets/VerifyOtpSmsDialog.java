/*
 * Runs the same two-mode dialog as the customer-ID and code form, with two differences in the OTP
 * calls. Checks and resends also send the device's ANDROID_ID, and a successful check returns a
 * token that is passed to two listeners. When onCreate finishes, it registers a listener on
 * MySMSBroadCastReceiver that writes incoming codes into the input field and locks it. Callers set
 * the mode, customer ID and listeners before showing the dialog, because onCreate reads the mode
 * once. A dismissed flag set on detach makes later replies do nothing.
 */
package com.priviren.dishhome.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.priviren.dishhome.HelperOTp.MySMSBroadCastReceiver;
import com.priviren.dishhome.HelperOTp.OtpListener;
import com.priviren.dishhome.HelperOTp.SmsListener;
import com.priviren.dishhome.R;

public class VerifyOtpSmsDialog extends Dialog {

    private static final String TAG = VerifyOtpSmsDialog.class.getSimpleName();
    private Context context;
    private SmsCustomerIdListener customerIdListener;
    private SmsTokenListener tokenListener;
    private int mode = 0;
    /**
     * Used only in OTP mode. verifyOtp and resendOtp return without a request when it is null or
     * empty. Customer-ID mode sends the typed ID instead.
     */
    private String customerId;
    /**
     * False from onCreate until the window detaches. Each network callback checks it first, so
     * nothing touches views, toasts or listeners after that.
     */
    private boolean dismissed;
    /**
     * Kept as a field, not a local, so the SMS listener can fill it in. It is null until onCreate
     * assigns it.
     */
    EditText etOtp;

    /**
     * Given in the constructor and called with the token after a successful check, next to
     * tokenListener.
     */
    SmsListener smsListener;

    /**
     * The otptext argument is not stored or read by any member of this class.
     */
    public VerifyOtpSmsDialog(Context context, int themeResId, String otptext, SmsListener smsListener) {
        super(context, themeResId);
        this.context = context;
        this.smsListener = smsListener;
    }

    public static int MODE_CUSTOMER_ID = 1;
    public static int MODE_OTP = 2;

    /**
     * Asks the server to resend the code for customerId and this device's ANDROID_ID. The ID is
     * read before the empty-customer check, so it is fetched even when the method then returns.
     * Submit is disabled and the resend button made invisible while its progress bar shows.
     */
    private void resendOtp(ProgressBar progressBar, Button btnResendOtp, Button btnSubmit) {
        String androidId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(customerId))
            return;

        if (NetworkUtils.isConnected(context, 2)) {
            btnSubmit.setEnabled(false);
            btnResendOtp.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            Ion.with(context)
                    .load(ApiEndpoints.RESEND_DEVICE_OTP_URL)
                    .setBodyParameter("customer_id", customerId)
                    .setBodyParameter("device_id",androidId)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (!dismissed) {
                        if (e == null) {
                            AppLog.log(TAG, "Resend otp response::" + result.toString());
                            try {
                                // Both branches show the server's message. A reply missing either
                                // key makes Gson's get return null, so the call throws and the
                                // generic error is shown.
                                if (result.get("success").getAsBoolean()) {
                                    Toast.makeText(context, result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        // Restores the controls after either branch, unless the dialog has already
                        // detached.
                        btnSubmit.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        btnResendOtp.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // With no connection nothing is sent, and the controls go straight back to idle.
            Toast.makeText(context, context.getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            btnResendOtp.setVisibility(View.VISIBLE);
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * Posts the trimmed code, customerId and ANDROID_ID to the device verification endpoint. The
     * submit handler has already hidden submit and shown the progress bar, and only the failure,
     * error and offline paths reverse that.
     */
    private void verifyOtp(String otp, ProgressBar progressBar, Button btnSubmit) {
        String androidId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(customerId))
            return;

        if (NetworkUtils.isConnected(context, 2)) {
            Ion.with(context)
                    .load(ApiEndpoints.VERIFY_DEVICE_OTP_URL)
                    .setBodyParameter("customer_id", customerId)
                    .setBodyParameter("otp", otp)
                    .setBodyParameter("device_id",androidId)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (!dismissed) {
                        if (e == null) {
                            AppLog.log(TAG, "Forgot Password response::" + result.toString());
                            try {
                                if (result.get("success").getAsBoolean()) {
                                    Toast.makeText(context, "Otp verified successfully.", Toast.LENGTH_SHORT).show();
                                    // A successful reply must also carry "token". If it is absent,
                                    // the call throws before any listener runs and the catch
                                    // restores submit.
                                    String token = result.get("token").getAsString();
                                    // smsListener is called only inside this null check. Without a
                                    // token listener, neither callback gets the token, but the
                                    // dialog still closes.
                                    if (tokenListener != null) {
                                        tokenListener.onTokenReceived(token);
                                        smsListener.onSmsReceived(token);
                                    }
                                    dismiss();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    btnSubmit.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                btnSubmit.setVisibility(View.VISIBLE);
                                Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            btnSubmit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the forgotten-password request with the typed ID and phone. The parameter hides the
     * field, so customerId stays as the caller set it.
     */
    private void requestPasswordReset(String customerId, String mobileNo, ProgressBar progressBar, Button btnSubmit) {
        if (NetworkUtils.isConnected(context, 2)) {
            Ion.with(context)
                    .load(ApiEndpoints.FORGOT_PASSWORD_URL)
                    .setBodyParameter("customer_id", customerId)
                    .setBodyParameter("phone_no", mobileNo)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (!dismissed) {
                        if (e == null) {
                            AppLog.log(TAG, "Forgot Password response::" + result.toString());
                            try {
                                if (result.get("success").getAsBoolean()) {
                                    Toast.makeText(context,
                                            result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                    Log.e("fjdfjdfj",result.get("message").getAsString());
                                    // The dialog closes first, then customerIdListener receives
                                    // the same ID that was sent.
                                    dismiss();
                                    if (customerIdListener != null) {
                                        customerIdListener.onCustomerIdEntered(customerId);
                                    }
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    btnSubmit.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                btnSubmit.setVisibility(View.VISIBLE);
                                Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            btnSubmit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands MySMSBroadCastReceiver a listener that copies each received code into etOtp and makes
     * the field unfocusable, so it can no longer be edited by hand. etOtp must already be
     * assigned, so this runs at the end of onCreate. Calling it before then would leave etOtp null
     * when a code arrives.
     */
    public void startSmsOtpListening(){
        MySMSBroadCastReceiver.setOtpListener(new OtpListener() {
            @Override
            public void onOtpReceived(String otp) {
                etOtp.setText(otp);
                etOtp.setFocusable(false);
            }
        });
    }

    /**
     * Must be called before the dialog is first shown, since onCreate labels the views once. The
     * click handlers read the current value on each click.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTokenListener(SmsTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public void setCustomerIdListener(SmsCustomerIdListener customerIdListener) {
        this.customerIdListener = customerIdListener;
    }

    /**
     * Required before an OTP-mode submit or resend, since both return silently when this is empty.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_verify_otp);
        // Touches outside the window no longer cancel the dialog.
        setCanceledOnTouchOutside(false);

        dismissed = false;
        final TextView txtTitle = findViewById(R.id.tv_title);
        final TextView txtDescription = findViewById(R.id.tv_description);
        // Assigned before the mode block and before startSmsOtpListening, both of which use it.
        etOtp = findViewById(R.id.et_otp);
        final EditText etMobileNo = findViewById(R.id.et_mobile_no);
        final Button btnSubmit = findViewById(R.id.btn_submit);
        final Button btnResendOtp = findViewById(R.id.btn_resend_otp);

        final TextView txtTimer = findViewById(R.id.txt_timer_resent_otp);
        final RelativeLayout rlSentOtp = findViewById(R.id.rl_sent_otp);


        // time to resend otp
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            // The timer starts in both modes with a five-second span. The displayed seconds use
            // integer division: 2500 ms left shows "seconds remaining : 2". Each tick keeps the
            // rl_sent_otp layout hidden.
            @Override
            public void onTick(long l) {
                txtTimer.setText("seconds remaining : " + l / 1000);
                rlSentOtp.setVisibility(View.GONE);
            }

            // At the end, rl_sent_otp is shown and the countdown text is hidden.
            @Override
            public void onFinish() {
                rlSentOtp.setVisibility(View.VISIBLE);
                txtTimer.setVisibility(View.GONE);

            }
        }.start();

        // Customer-ID mode reuses the code field for a number-only customer ID, shows the phone
        // field and turns the resend button into Cancel.
        if (mode == MODE_CUSTOMER_ID) {
            txtDescription.setText(context.getString(R.string.enter_customer_id));
            btnSubmit.setText(context.getString(R.string.text_submit));
            btnResendOtp.setVisibility(View.VISIBLE);
            btnResendOtp.setText(context.getString(R.string.text_cancel));
            etMobileNo.setVisibility(View.VISIBLE);
            etOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
            etOtp.setHint(context.getString(R.string.text_customer_id));

            txtTitle.setText(context.getString(R.string.text_forgot_password));
        } else if (mode == MODE_OTP) {
            txtDescription.setText(context.getString(R.string.text_enter_otp_code));
            btnSubmit.setText(context.getString(R.string.text_submit));
            btnResendOtp.setVisibility(View.VISIBLE);
            btnResendOtp.setText(context.getString(R.string.text_resend_otp));
            etMobileNo.setVisibility(View.GONE);
            etOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
            etOtp.setHint(context.getString(R.string.text_otp_code));
            txtTitle.setText(context.getString(R.string.text_otp_verification));
        }

        final ProgressBar progressBar = findViewById(R.id.pb_loading);
        final ProgressBar progressBarResendOtp = findViewById(R.id.pb_resend_otp_loading);

        progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_bar));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In customer-ID mode the ID is checked before the phone, and the first empty
                // trimmed entry gets the error and focus. In OTP mode only the code field is
                // checked.
                if (mode == MODE_CUSTOMER_ID) {
                    if (!TextUtils.isEmpty(etOtp.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(etMobileNo.getText().toString().trim())) {
                            progressBar.setVisibility(View.VISIBLE);
                            // Submit is hidden while a request is pending so it cannot be pressed
                            // twice. The failure paths show it again.
                            btnSubmit.setVisibility(View.GONE);
                            requestPasswordReset(etOtp.getText().toString().trim(), etMobileNo.getText().toString().trim(), progressBar, btnSubmit);
                        } else {
                            etMobileNo.setError(getContext().getString(R.string.error_invalid));
                            etMobileNo.requestFocus();
                        }
                    } else {
                        etOtp.setError(getContext().getString(R.string.error_invalid));
                        etOtp.requestFocus();
                    }
                } else if (mode == MODE_OTP) {
                    if (!TextUtils.isEmpty(etOtp.getText().toString().trim())) {
                        progressBar.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.GONE);
                        verifyOtp(etOtp.getText().toString().trim(), progressBar, btnSubmit);
                    } else {
                        etOtp.setError(getContext().getString(R.string.error_invalid));
                        etOtp.requestFocus();
                    }
                }
            }
        });

        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button depends on the mode. In customer-ID mode it closes the dialog,
                // and in OTP mode it requests a new code with the resend progress bar.
                if (mode == MODE_CUSTOMER_ID) {
                    dismiss();
                } else if (mode == MODE_OTP) {
                    resendOtp(progressBarResendOtp, btnResendOtp, btnSubmit);
                }
            }
        });
        
        // Registered last, once etOtp exists, so a code that arrives fills a field already laid
        // out for the current mode.
        startSmsOtpListening();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From here on, every pending network callback skips its work.
        dismissed = true;
    }

    /**
     * Receives the typed customer ID after a successful forgotten-password request.
     */
    public interface SmsCustomerIdListener {
        void onCustomerIdEntered(String customerId);
    }

    /**
     * Receives the token from a successful device code check, just before the dialog closes.
     */
    public interface SmsTokenListener {
        void onTokenReceived(String token);
    }
}
