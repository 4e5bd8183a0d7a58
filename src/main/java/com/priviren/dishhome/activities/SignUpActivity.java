/*
 * Drives a sign-up screen: it reads seven text fields, validates them in a fixed order, and posts
 * the form to a sign-up endpoint with Ion while a blocking progress dialog is shown. A separate
 * lookup sends the CAS id field's value to another endpoint and, when the server returns a
 * customer id, copies it into the customer id field. After a 200 sign-up reply and the user's OK,
 * the entered customer id is written to session storage, a stored fingerprint flag may be reset,
 * and an OTP dialog opens; its verified callback closes the activity. onCreate must open the
 * preferences file and bind the views before any click handler runs, since every handler reads
 * those fields.
 */
package com.priviren.dishhome.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;
import com.priviren.dishhome.widgets.VerifyOtpDialog;

/**
 * Acts as its own click listener for five views and as the OTP dialog's listener, so all
 * navigation and network flows branch from onClick and onOtpVerified.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, VerifyOtpDialog.OtpVerifiedListener {
    private static final String TAG = SignUpActivity.class.getSimpleName();
    /**
     * All seven fields are null until initViews runs from onCreate; validateForm and every handler
     * dereference them without checks.
     */
    private EditText fullNameField, emailField, passwordField, confirmPasswordField, casIdField, phoneField, customerIdField;
    /**
     * Created once in initViews with outside touches disabled, so the user cannot dismiss it while
     * a request is pending; each network callback dismisses it before showing any result.
     */
    private ProgressDialog2 loadingDialog;
    /**
     * Opened on the private file named mypref in onCreate; saveCredentials and the sign-up success
     * path both read or write it, so neither may run before onCreate.
     */
    SharedPreferences preferences;
    /**
     * Boxed flag loaded from the fringerprintKey entry just before it is tested; getBoolean
     * returns a primitive with a false default, so after that assignment it is never null.
     */
    Boolean fingerprintEnabled;


    /**
     * Builds a fresh OTP dialog per call in OTP mode and registers this activity so a successful
     * verification finishes it. The customer id is read from the field at the moment of showing,
     * so it matches what the sign-up success path has just stored in SessionPrefs.
     */
    private void showOtpDialog() {
        VerifyOtpDialog otpDialog = new VerifyOtpDialog(this, R.style.AlertDialogStyle);
        otpDialog.setMode(VerifyOtpDialog.MODE_OTP);
        otpDialog.setOtpVerifiedListener(this);
        otpDialog.setCustomerId(customerIdField.getText().toString().trim());
        otpDialog.show();
    }

    /**
     * The slide animation is set right after finish so it replaces the default exit transition;
     * onBackPressed uses the same pair so both ways out look alike.
     */
    private void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so at most one error is shown
     * per call. Every value is trimmed first, so a field holding only spaces counts as empty.
     * Example: name 'Ann' and email 'abc' fails the email pattern, the email field gets the
     * invalid error and focus, and false is returned without checking the passwords. The CAS id
     * field is not required for sign-up.
     */
    private boolean validateForm() {

        View firstErrorView;
        firstErrorView = null;

        if (TextUtils.isEmpty(fullNameField.getText().toString().trim())) {
            fullNameField.setError(getString(R.string.error_required_field));
            firstErrorView = fullNameField;
        } else if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            emailField.setError(getString(R.string.error_required_field));
            firstErrorView = emailField;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
            emailField.setError(getString(R.string.error_invalid));
            firstErrorView = emailField;
        } else if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            passwordField.setError(getString(R.string.error_required_field));
            firstErrorView = passwordField;
        } else if (TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
            confirmPasswordField.setError(getString(R.string.error_required_field));
            firstErrorView = confirmPasswordField;
        }  else if (!passwordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
            passwordField.setError(getString(R.string.error_password_mismatch));
            firstErrorView = passwordField;
        } else if (TextUtils.isEmpty(customerIdField.getText().toString().trim())) {
            customerIdField.setError(getString(R.string.error_required_field));
            firstErrorView = customerIdField;
        } else if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
            phoneField.setError(getString(R.string.error_required_field));
            firstErrorView = phoneField;
        } else {
            // Reached only when every check passed; it clears any error left on the CAS id field
            // by an earlier empty lookup attempt.
            casIdField.setError(null);
        }

        // A null marker means no branch above failed; otherwise focus moves to the field holding
        // the error so the user lands on it.
        if (firstErrorView == null) {
            return true;
        } else {
            firstErrorView.requestFocus();
        }

        return false;
    }

    /**
     * Looks up a customer id for the entered CAS id by putting the trimmed field value into the
     * URL template and expecting a JSON object back. The progress dialog is shown first and
     * dismissed in the callback, which runs whether the request succeeds or fails.
     */
    private void sendCasIdRequest() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        Ion.with(this).load(String.format(ApiEndpoints.CUSTOMER_ID_BY_CAS_URL, casIdField.getText().toString().trim()))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception error, JsonObject response) {
                // Callbacks can arrive after the user has left the screen; skipping all UI work
                // then avoids showing dialogs on a finishing activity.
                if (!isFinishing()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (error == null) {
                        AppLog.log(TAG, "response::" + response.toString());

                        try {
                            Dialog dialog;
                            // A missing success key makes get return null, so getAsBoolean throws
                            // and the catch below shows the generic error message.
                            if (response.get("success").getAsBoolean()) {
                                if (response.has("customerId")) {
                                    String customerId = response.get("customerId").getAsString();
                                    // Filling the field is the only result on this path; returning
                                    // here skips dialog.show, since no dialog was built for this
                                    // case.
                                    customerIdField.setText(customerId);
                                    return;
                                } else if (response.has("message")) {
                                    String message = response.get("message").getAsString();

                                    dialog = new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                            .setMessage(message)
                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create();
                                } else {
                                    dialog = new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create();
                                }
                            } else {
                                // On a failed lookup the server message is preferred; the generic
                                // text is the fallback when no message key is present.
                                if (response.has("message")) {
                                    String message = response.get("message").getAsString();

                                    dialog = new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                            .setMessage(message)
                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create();
                                } else {
                                    dialog = new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create();
                                }
                            }

                            // Every branch that reaches here has assigned dialog, which is why the
                            // customer id branch returns instead of falling through.
                            dialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();

                            new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    } else {
                        // Transport or parse errors from Ion arrive in error instead of a usable
                        // response, so only the generic message can be shown.
                        error.printStackTrace();

                        new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout; an id
     * missing from it would make the casts or layout param calls fail.
     */
    private void initViews() {
        ImageView bottomView = (ImageView) findViewById(R.id.iv_login_bottom);
        // Sizes the bottom image from screen width alone, scaling its height by a fixed factor and
        // truncating to int, so it keeps the same width-to-height proportion on any device.
        bottomView.getLayoutParams().height = (int) (NetworkUtils.getScreenWidth(SignUpActivity.this) * 0.34479168f);

        ImageView logoView = (ImageView) findViewById(R.id.iv_logo);
        // The logo is a square a quarter of the screen width; on a 1080 px wide screen it becomes
        // 270 by 270.
        logoView.getLayoutParams().height = (int) (NetworkUtils.getScreenWidth(SignUpActivity.this) / 4.0f);
        logoView.getLayoutParams().width = logoView.getLayoutParams().height;

        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.iv_back_button).setOnClickListener(this);
        findViewById(R.id.btn_signup).setOnClickListener(this);
        findViewById(R.id.iv_customer_id).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);

        fullNameField = (EditText) findViewById(R.id.et_full_name);
        emailField = (EditText) findViewById(R.id.et_email);
        passwordField = (EditText) findViewById(R.id.et_password);
        confirmPasswordField = (EditText) findViewById(R.id.et_confirm_password);
        casIdField = (EditText) findViewById(R.id.et_cas_id);
        phoneField = (EditText) findViewById(R.id.et_phone_no);
        customerIdField = (EditText) findViewById(R.id.et_customer_id);


        loadingDialog = new ProgressDialog2(SignUpActivity.this);
        loadingDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Writes the customer id and the fingerprint flag under fixed keys in the mypref file; commit
     * writes synchronously on the calling thread, and its boolean result is ignored here.
     */
    public void saveCredentials(String customerid, Boolean finger) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("customeridKey", customerid);
        editor.putBoolean("fringerprintKey", finger);
        editor.commit();

    }


    /**
     * Called by the OTP dialog registered in showOtpDialog once verification succeeds; the sign-up
     * flow ends by closing this screen with the slide transition.
     */
    @Override
    public void onOtpVerified() {
        finishWithTransition();
    }

    /**
     * The transition is set after super so it overrides the animation of the finish that the
     * default back handling starts.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the five views registered in initViews; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.iv_back_button:
                onBackPressed();
                break;
            case R.id.tv_login:
                finishWithTransition();
                break;
            case R.id.btn_signup:
                // Validation runs before the connectivity check, so a bad form shows field errors
                // even when offline.
                if (validateForm()) {
                    if (NetworkUtils.isConnected(this, 2)) {

                        // Not null-checked here because initViews always creates the dialog before
                        // any click can arrive.
                        loadingDialog.show();


                        // Posts the trimmed form values as body parameters along with the FCM
                        // token from SessionPrefs; withResponse is used so the HTTP status code is
                        // available next to the parsed JSON body.
                        Ion.with(this).load(ApiEndpoints.SIGN_UP_URL)
                                .setBodyParameter("name", fullNameField.getText().toString().trim())
                                .setBodyParameter("email", emailField.getText().toString().trim())
                                .setBodyParameter("password", passwordField.getText().toString().trim())
                                .setBodyParameter("customer_id", customerIdField.getText().toString().trim())
                                .setBodyParameter("phone_no", phoneField.getText().toString().trim())
                                .setBodyParameter("gcm_id", SessionPrefs.getFcmToken(this))
                                .asJsonObject()
                                .withResponse()
                                .setCallback(new FutureCallback<Response<JsonObject>>() {
                                    @Override
                                    public void onCompleted(Exception error, Response<JsonObject> response) {
                                        if (!isFinishing()) {

                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }

                                            if (error == null) {
                                                // Captured as final so the OK button listener below
                                                // can test it later; replies other than 200 still
                                                // show their message but stop there.
                                                final int statusCode = response.getHeaders().code();

                                                try {

                                                    // The server message is shown for every status; a
                                                    // body without a message key throws and falls to the
                                                    // catch, which shows the generic text instead.
                                                    new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                                            .setMessage(response.getResult().get("message").getAsString())
                                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();

                                                                    // The activity may have closed while the dialog was
                                                                    // up, so it is checked again before the flow
                                                                    // continues.
                                                                    if (statusCode == 200 && !SignUpActivity.this.isFinishing()) {

                                                                        // Read from preferences at click time rather than
                                                                        // kept from an earlier read, so it reflects any
                                                                        // earlier saveCredentials call.
                                                                        fingerprintEnabled = preferences.getBoolean("fringerprintKey", false);
                                                                        // Another customer id was stored: switch fingerprint login off for the new one
                                                                        if (fingerprintEnabled!=null && fingerprintEnabled.equals(true) ) {
                                                                            // A null stored id skips the reset, and a stored id
                                                                            // equal to the entered one leaves the flag as it is.
                                                                            if (SessionPrefs.getCustomerIdF(getApplicationContext()) != null) {
                                                                                if (!SessionPrefs.getCustomerIdF(getApplicationContext()).equals(customerIdField.getText().toString().trim())) {
                                                                                    saveCredentials(customerIdField.getText().toString().trim(), false);
                                                                                }
                                                                            }

                                                                        }
                                                                        // Stored whether or not the reset above ran; the
                                                                        // comparison has to come first, or it would always
                                                                        // see the new id and never reset the flag.
                                                                        SessionPrefs.setCustomerIdF(SignUpActivity.this, customerIdField.getText().toString().trim());

                                                                        // The OTP step starts only after the user
                                                                        // acknowledges a 200 reply; setCancelable(false)
                                                                        // below blocks back and outside taps, leaving OK as
                                                                        // the only way to close the dialog.
                                                                        showOtpDialog();
                                                                    }
                                                                }
                                                            })
                                                            .setCancelable(false)
                                                            .create()
                                                            .show();

                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                    new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                                            .setMessage(getString(R.string.message_something_went_wrong))
                                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .create()
                                                            .show();
                                                }

                                            } else {
                                                error.printStackTrace();

                                                new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                                        .setMessage(getString(R.string.message_something_went_wrong))
                                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .create()
                                                        .show();
                                            }
                                        }
                                    }
                                });
                    } else {
                        // Offline sign-up attempts show a notice and send nothing.
                        new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_no_internet))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
                break;
            case R.id.iv_customer_id:

                // Only explains the customer id field; it changes no input or preference.
                new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                        .setMessage(getString(R.string.message_customer_id))
                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                break;

            case R.id.tv_send:
                // This check uses the untrimmed text, so a value of only spaces passes here and
                // the request is sent with an empty trimmed id.
                if (!TextUtils.isEmpty(casIdField.getText().toString())) {
                    if (NetworkUtils.isConnected(SignUpActivity.this, 2)) {
                        sendCasIdRequest();
                    } else {
                        new AlertDialog.Builder(SignUpActivity.this, R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_no_internet))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                } else {
                    // An empty CAS id gets the required error and focus, and no request is made.
                    casIdField.setError(getString(R.string.error_required_field));
                    casIdField.requestFocus();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Opened before initViews so the preferences exist before any click handler that reads
        // them can run.
        preferences = this.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        initViews();
    }
}
