/*
 * Signs a customer in with a password or a fingerprint, then makes sure the customer has an MPIN
 * before the session is stored. login posts the credential together with the device id and the
 * push token. A reply with a remember token goes straight to completeLogin; a reply without one
 * opens an SMS OTP dialog, whose token and verification callbacks lead to the same step.
 * completeLogin either finishes at once or opens an MPIN creation dialog, and onMpinCreated saves
 * the token and customer id and closes with RESULT_OK. customerId, rememberToken and hasMpin carry
 * state between these steps.
 */
package com.priviren.dishhome.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.priviren.dishhome.HelperOTp.SmsListener;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.MpinDialog;
import com.priviren.dishhome.widgets.ProgressDialog2;
import com.priviren.dishhome.widgets.VerifyOtpDialog;
import com.priviren.dishhome.widgets.VerifyOtpSmsDialog;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, VerifyOtpDialog.CustomerIdListener,
        VerifyOtpSmsDialog.SmsTokenListener, SmsListener, MpinDialog.MpinCreatedListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText customerIdField, passwordField;
    private ProgressDialog2 loadingDialog;
    private SharedPreferences preferences;
    /**
     * Set from the login reply, with rememberToken also set by the OTP dialog, and read when the
     * session is saved; they hold only the latest attempt's values.
     */
    private String customerId, rememberToken;
    private boolean hasMpin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Fingerprint settings live in the "mypref" preferences: a flag that shows the fingerprint
        // row, and the value under "customeridKey" that is sent as fingerprint data.
        preferences = getSharedPreferences("mypref", Context.MODE_PRIVATE);

        customerIdField = (EditText) findViewById(R.id.et_customer_id);
        passwordField = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forgot).setOnClickListener(this);
        findViewById(R.id.ll_sign_up).setOnClickListener(this);
        findViewById(R.id.li_finger_login).setOnClickListener(this);
        // The click listener is set either way; the row becomes visible only when the flag is
        // true.
        if (preferences.getBoolean("fringerprintKey", false)) {
            findViewById(R.id.li_finger_login).setVisibility(View.VISIBLE);
        }

        loadingDialog = new ProgressDialog2(this);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The trimmed fields are checked in order, customer id first; only the first empty
                // one gets the error and the focus, and the request is sent only when both are
                // filled.
                if (TextUtils.isEmpty(customerIdField.getText().toString().trim())) {
                    customerIdField.setError(getString(R.string.error_required_field));
                    customerIdField.requestFocus();
                } else if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                    passwordField.setError(getString(R.string.error_required_field));
                    passwordField.requestFocus();
                } else {
                    login("password", passwordField.getText().toString().trim());
                }
                break;
            case R.id.li_finger_login:
                showFingerprintPrompt();
                break;
            case R.id.tv_forgot:
                VerifyOtpDialog otpDialog = new VerifyOtpDialog(this, R.style.AlertDialogStyle);
                otpDialog.setMode(VerifyOtpDialog.MODE_CUSTOMER_ID);
                otpDialog.setCustomerIdListener(this);
                otpDialog.show();
                break;
            case R.id.ll_sign_up:
                startActivity(new Intent(this, SignUpActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    // credential is "password" (typed) or "fingerprint_data" (stored when fingerprint login was enabled)
    private void login(String credential, String value) {
        // Checks connectivity before showing the loader, so a tap while offline only shows the
        // no-internet message.
        if (!NetworkUtils.isConnected(this, 2)) {
            showMessage(getString(R.string.message_no_internet));
            return;
        }
        loadingDialog.show();
        // Sends form parameters, and the name of the second one comes from credential, so the
        // server receives either password or fingerprint_data. customer_id is always read from the
        // text field, also for fingerprint login.
        Ion.with(this).load(ApiEndpoints.LOGIN_URL)
                .setBodyParameter("customer_id", customerIdField.getText().toString().trim())
                .setBodyParameter(credential, value)
                .setBodyParameter("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                .setBodyParameter("gcm_id", SessionPrefs.getFcmToken(this))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception error, JsonObject response) {
                        // The reply can arrive after the activity has started finishing; returning
                        // here avoids showing dialogs on a closing window.
                        if (isFinishing()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        // A failed request or a reply without a status shows the generic message;
                        // a status other than 200 shows the server's own message.
                        if (error != null || !response.has("status")) {
                            showMessage(getString(R.string.message_something_went_wrong));
                            return;
                        }
                        AppLog.log(TAG, "login response::" + response);
                        if (response.get("status").getAsInt() != 200) {
                            showMessage(response.get("message").getAsString());
                            return;
                        }
                        JsonObject data = response.getAsJsonObject("data");
                        // data must hold customer_id and has_mpin; both are stored in fields for
                        // the later steps.
                        customerId = data.get("customer_id").getAsString();
                        hasMpin = data.get("has_mpin").getAsBoolean();
                        // A remember token means login can continue at once; without one, the flow
                        // waits for the OTP dialog's callbacks.
                        if (data.has("remember_token")) {
                            rememberToken = data.get("remember_token").getAsString();
                            completeLogin();
                        } else {
                            // a device the server does not know yet: it sent an OTP by SMS
                            Toast.makeText(LoginActivity.this, response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                            VerifyOtpSmsDialog smsDialog = new VerifyOtpSmsDialog(LoginActivity.this, R.style.AlertDialogStyle, "", LoginActivity.this);
                            smsDialog.setMode(VerifyOtpSmsDialog.MODE_OTP);
                            smsDialog.setCustomerId(customerId);
                            smsDialog.setTokenListener(LoginActivity.this);
                            smsDialog.show();
                        }
                    }
                });
    }

    private void showFingerprintPrompt() {
        // Only success is handled; a failure or a dismissal leaves the screen as it is. The main
        // executor runs the callback on the main thread.
        BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Sends the stored "customeridKey" value, or an empty string when nothing is
                // stored.
                login("fingerprint_data", preferences.getString("customeridKey", ""));
            }
        });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Confirm to authenticate")
                .setSubtitle("Touch the fingerprint sensor")
                .setNegativeButtonText("Dismiss")
                .build());
    }

    private void showMessage(String message) {
        // Modal message with a single OK button that only closes it.
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    // The reset form finishes its own screen, which brings the user back here.
    @Override
    public void onCustomerIdEntered(String customerId) {
        Intent intent = new Intent(this, PostFormActivity.class);
        intent.putExtra("EXTRA_TASK_ID", 5);
        intent.putExtra("EXTRA_CUSTOMER_ID", customerId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onTokenReceived(String token) {
        // Stores the token that completeLogin and onMpinCreated use; it must arrive before
        // onSmsReceived for the saved session to contain it.
        rememberToken = token;
    }

    // VerifyOtpSmsDialog: the device is verified
    @Override
    public void onSmsReceived(String token) {
        completeLogin();
    }

    // A customer without an MPIN creates one before the session is saved.
    private void completeLogin() {
        // Uses hasMpin from the latest login reply. With an MPIN the session is saved at once;
        // without one, the MPIN dialog receives the remember token and calls onMpinCreated when it
        // is done.
        if (hasMpin) {
            onMpinCreated();
        } else {
            MpinDialog mpinDialog = new MpinDialog(this, R.style.AlertDialogStyle);
            mpinDialog.setMode(MpinDialog.MODE_CREATE_MPIN);
            mpinDialog.setRememberToken(rememberToken);
            mpinDialog.setMpinCreatedListener(this);
            mpinDialog.show();
        }
    }

    @Override
    public void onMpinCreated() {
        // Saves the token and customer id before calling clearCustomerInfo; setResult must come
        // before finish so the calling activity receives RESULT_OK.
        SessionPrefs.setAccessToken(this, rememberToken);
        SessionPrefs.setCustomerIdF(this, customerId);
        SessionPrefs.clearCustomerInfo(this);
        setResult(RESULT_OK);
        finish();
    }
}
