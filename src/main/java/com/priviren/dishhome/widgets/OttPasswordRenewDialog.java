/*
 * Lets a signed-in customer set a new password in a dialog with two fields, a submit button, a
 * close icon and a progress bar. onCreate binds the fields and wires the submit button to
 * submitPasswordRenew. That method runs validateInputs and then, when connected, uses Ion to post
 * the password to the password renew endpoint, with the customer id, push token and access token
 * from SessionPrefs. The server reply is shown in an alert, and on success its OK button opens
 * DashboardActivity. The dialog closes after any server reply or when offline, but stays open
 * after a request or parse error.
 */
package com.priviren.dishhome.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.B;
import com.koushikdutta.ion.builder.LoadBuilder;
import app.prefs.ApiEndpoints;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.DashboardActivity;

public class OttPasswordRenewDialog extends Dialog {

    /**
     * Bound in onCreate; validateInputs and submitPasswordRenew read them, so both must only run
     * after the dialog has been created.
     */
    EditText password, confirmPassword;

    public OttPasswordRenewDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Does nothing when validation fails, since validateInputs has already marked the faulty
     * field. The progress bar is passed in because it is a local view found in onCreate.
     */
    private void submitPasswordRenew(final ProgressBar progressBar){
        if (validateInputs()) {
            String passwordstring = password.getText().toString();
            if (NetworkUtils.isConnected(getContext(), 2)) {
                String fcmToken = SessionPrefs.getFcmToken(getContext());
                Long customerId = SessionPrefs.getCustomerInfo(getContext()).getCustomerId();
                // Shown only once the request is about to start. Each branch of the callback below
                // hides it again.
                progressBar.setVisibility(View.VISIBLE);
                LoadBuilder<B> request = Ion.with(getContext());
                request.load(ApiEndpoints.PASSWORD_RENEW_URL)
                        .setBodyParameter("DeviceType", "android")
                        .setBodyParameter("CustomerId", String.valueOf(customerId))
                        .setBodyParameter("FCM_KEY", fcmToken)

                        .setBodyParameter("Password", passwordstring)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getContext()))
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        if (e == null) {
                            try {
                                // Reading success and message throws if the reply lacks them or
                                // holds other types; that exception is caught below and takes the
                                // generic error path.
                                if (response.get("success").getAsBoolean()) {
                                    // The alert is built on the dialog's context and shown before
                                    // this dialog is dismissed. Its OK button, tapped later, opens
                                    // the dashboard with no transition animation.
                                    new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                            .setMessage(response.get("message").getAsString())
                                            .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Intent intent = new Intent(getContext(), DashboardActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    getContext().startActivity(intent);


                                                }
                                            }).show();
                                    progressBar.setVisibility(View.GONE);
                                    OttPasswordRenewDialog.this.dismiss();
                                    return;
                                } else {
                                    new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                            .setMessage(response.get("message").getAsString())
                                            .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }).show();
                                    OttPasswordRenewDialog.this.dismiss();

                                    progressBar.setVisibility(View.GONE);
                                    return;
                                }
                            } catch (Exception ex) {
                                // Reusing e sends a parsing failure through the same logging and
                                // generic alert as a request failure.
                                e = ex;
                            }
                        } else if (e == null) {
                            return;
                        }
                        // Reached for a request failure or a parse failure. Unlike the two reply
                        // branches, this path leaves the renew dialog open.
                        e.printStackTrace();
                        new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                .setMessage(R.string.message_something_went_wrong)
                                .setPositiveButton(R.string.text_ok, null).show();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                // No request is sent when offline; the user is told, and the dialog closes.
                new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                        .setMessage(R.string.message_no_internet)
                        .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                OttPasswordRenewDialog.this.dismiss();
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, setting an error on that field
     * and focusing it: empty password, empty confirmation, mismatch, then length below 6. For
     * example, "abc" in both fields passes the first three checks and fails on length, with the
     * error on the password field.
     */
    public boolean validateInputs() {



        EditText etPassword = password;
        EditText etConfirmPassword = confirmPassword;

        if (etPassword.getText().toString().isEmpty()) {
            etPassword.setError("Password cannot be Empty");
            etPassword.requestFocus();
            return false;
        } else if (etConfirmPassword.getText().toString().isEmpty()) {
            etConfirmPassword.setError("Confirm Password cannot be Empty");
            etConfirmPassword.requestFocus();
            return false;
        } else if (!etConfirmPassword.getText().toString().equals(etPassword.getText().toString())) {
            etConfirmPassword.setError("Password Doesnot match");
            etConfirmPassword.requestFocus();
            return false;
        } else if (etPassword.getText().toString().length() < 6) {
            etPassword.setError("Password length must be 6");
            etPassword.requestFocus();
            return false;
        } else if (etConfirmPassword.getText().toString().length() < 6) {
            etConfirmPassword.setError("Confirm password length must be 6");
            etConfirmPassword.requestFocus();
            return false;
        }   else {

            return true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ott_password_renew);
        setCanceledOnTouchOutside(true);
        Button register = findViewById(R.id.btn_submit);
        ImageView cancel = findViewById(R.id.imageViewCross);
        final ProgressBar progressBar = findViewById(R.id.pb_loadings);
        password=findViewById(R.id.et_password);
        confirmPassword=findViewById(R.id.et_confirm_password);

        // Raises the close icon above its siblings in the layout so it stays on top and receives
        // taps.
        cancel.bringToFront();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            dismiss();

            }
        });

        // Gives the progress bar the app's own indeterminate animation before it is ever shown.
        progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_bar));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordRenew(progressBar);
            }
        });



    }
}
