/*
 * Offers several account actions in one dialog: register, request a renewal, reset the password,
 * view saved credentials, or open an app's store listing. Which section appears depends on whether
 * a username or password is saved in the default shared preferences. Register and renew each use
 * Ion to post the customer id, push token and access token from SessionPrefs to their own
 * endpoint. Each shows the server message in an alert and drives its own progress bar. Reset and
 * view credentials open OttPasswordRenewDialog or OttCredentialsDialog, then close this dialog.
 */
package com.priviren.dishhome.widgets;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.B;
import com.koushikdutta.ion.builder.LoadBuilder;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.priviren.dishhome.R;

public class OttRequestDialog extends Dialog {
    public OttRequestDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sends a renewal request. Every outcome except a request or parse error closes this dialog
     * after showing an alert; those errors show a generic alert and keep it open.
     */
    private void submitRenew(final ProgressBar progressBar) {
        if (NetworkUtils.isConnected(getContext(), 2)) {
            progressBar.setVisibility(View.VISIBLE);

            // Values are read at tap time, so a token refreshed since the dialog opened is the one
            // sent.
            String fcmToken = SessionPrefs.getFcmToken(getContext());
            // String.valueOf on this boxed value gives the text "null" if the id is null, so the
            // server receives that text instead of the call failing here.
            Long customerId = SessionPrefs.getCustomerInfo(getContext()).getCustomerId();
            // Ion posts the body parameters and parses the reply as JSON. The callback runs when
            // the request finishes, after this method has already returned.
            LoadBuilder<B> request = Ion.with(getContext());
            request.load(ApiEndpoints.RENEW_URL)
                    .setBodyParameter("DeviceType", "android")
                    .setBodyParameter("CustomerId", String.valueOf(customerId))
                    .setBodyParameter("FCM_KEY", fcmToken)

                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getContext()))
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject response) {
                    if (e == null) {
                        try {
                            // Success and failure replies are handled alike apart from a log line:
                            // show the server message, hide the progress bar, close this dialog.
                            if (response.get("success").getAsBoolean()) {
                                AppLog.log("asd", "login response::" + response.toString());
                                new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                        .setMessage(response.get("message").getAsString())
                                        .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();


                                            }
                                        }).show();
                                progressBar.setVisibility(View.GONE);
                                // This resolves to the dialog's own dismiss, since the anonymous
                                // callback type has no such method.
                                dismiss();

                            } else {
                                new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                        .setMessage(response.get("message").getAsString())
                                        .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).show();
                                progressBar.setVisibility(View.GONE);

                                dismiss();

                            }
                            // Returning here keeps a handled reply off the error path below.
                            return;
                        } catch (Exception ex) {
                            // A missing or mistyped success or message field throws; storing the
                            // exception in e routes it into the shared logging and generic alert
                            // below.
                            e = ex;
                        }
                    } else if (e == null) {
                        return;
                    }
                    // Here the progress bar is hidden but the dialog stays open, so the renew
                    // button can be tapped again.
                    e.printStackTrace();
                    new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                            .setMessage(R.string.message_something_went_wrong)
                            .setPositiveButton(R.string.text_ok, null).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                    .setMessage(R.string.message_no_internet)
                    .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
            // When offline, no request is sent, and the dialog closes behind the notice.
            progressBar.setVisibility(View.GONE);

            dismiss();
        }
    }


    /**
     * Sends a registration request with the same parameters as renewal, to its own endpoint. It
     * differs only in handling errors inside each branch instead of funnelling them into one path.
     */
    private void submitRegister(final ProgressBar progressBar) {
        if (NetworkUtils.isConnected(getContext(), 2)) {
            String fcmToken = SessionPrefs.getFcmToken(getContext());
            Long customerId = SessionPrefs.getCustomerInfo(getContext()).getCustomerId();
            Log.e("customefcm_tokenrId", "customerid" + fcmToken);
            progressBar.setVisibility(View.VISIBLE);
            LoadBuilder<B> request = Ion.with(getContext());
            request.load(ApiEndpoints.REGISTER_URL)
                    .setBodyParameter("DeviceType", "android")
                    .setBodyParameter("CustomerId", String.valueOf(customerId))
                    .setBodyParameter("FCM_KEY", fcmToken)

                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getContext()))
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                @Override
                public void onCompleted(Exception e, JsonObject response) {
                    if (e == null) {
                        try {
                            // Both reply outcomes show the server message, hide the progress bar
                            // and close this dialog; only the log line differs.
                            if (response.get("success").getAsBoolean()) {
                                Log.e("sucess", "success" + response.get("message"));
                                new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                        .setMessage(response.get("message").getAsString())
                                        .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();

                                            }
                                        }).show();
                                progressBar.setVisibility(View.GONE);

                                OttRequestDialog.this.dismiss();


                            } else {
                                new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                        .setMessage(response.get("message").getAsString())
                                        .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).show();
                                progressBar.setVisibility(View.GONE);

                                OttRequestDialog.this.dismiss();
                            }

                        } catch (Exception ex) {
                            // A reply without a readable success or message field lands here: a
                            // generic alert is shown, the progress bar is hidden and the dialog is
                            // left open.
                            ex.printStackTrace();
                            new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                    .setMessage(R.string.message_something_went_wrong)
                                    .setPositiveButton(R.string.text_ok, null).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    } else if (e != null) {
                        // A failed request follows the same path as a parse failure.
                        e.printStackTrace();
                        new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                .setMessage(R.string.message_something_went_wrong)
                                .setPositiveButton(R.string.text_ok, null).show();

                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                    .setMessage(R.string.message_no_internet)
                    .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
            // When offline the progress bar was never shown; the notice appears and the dialog
            // closes.
            progressBar.setVisibility(View.GONE);

            dismiss();
        }
    }


    /**
     * Opens the password renew dialog on this dialog's context with the shared alert style; the
     * caller closes this dialog afterwards.
     */
    public void openPasswordRenewDialog(){
        Dialog dialog = new OttPasswordRenewDialog(getContext(), R.style.AlertDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Opens the saved-credentials dialog the same way. That dialog reads the same preference keys
     * this dialog checks in onCreate.
     */
    public void openCredentialsDialog(){
        Dialog dialog = new OttCredentialsDialog(getContext(), R.style.AlertDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Binds the layout, picks the visible section from the saved credentials, styles both progress
     * bars and wires the six clickable views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ott_request);
        setCanceledOnTouchOutside(true);
        RelativeLayout newRegister = findViewById(R.id.relativeLayoutNewRegistration);
        RelativeLayout credentials = findViewById(R.id.relativeLayoutViewCredential);
        String username, password;
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getContext());
        username = mSharedPreference.getString("username", "");
        password = mSharedPreference.getString("password", "");
        // Registration is made visible only when both stored strings are empty; otherwise the
        // credentials section is. For example, username "" with password "x" shows the credentials
        // section.
        if ((username.length() == 0 && password.length() == 0)) {
            newRegister.setVisibility(View.VISIBLE);

        } else {
            credentials.setVisibility(View.VISIBLE);

        }
        Button register = findViewById(R.id.btn_register);
        Button renewrequest = findViewById(R.id.btn_renew);
        Button passwordReset = findViewById(R.id.btn_password_reset);
        Button viewcredentials = findViewById(R.id.btn_viewCredentials);
        ImageView cancel = findViewById(R.id.imageViewCross);
        final ProgressBar progressBar = findViewById(R.id.pb_loading);
        // Renewal has its own progress bar, so the register and renew spinners are shown
        // independently.
        final ProgressBar progressBar1 = findViewById(R.id.pb_resend_otp_loading);
        final ImageView playstore=findViewById(R.id.playstore_ott_video);

        ProgressDialog mProgressDialog = new ProgressDialog(getContext());
        // Both bars get the app's custom indeterminate drawable before either is shown.
        progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_bar));
        progressBar1.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_bar));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister(progressBar);
            }
        });
        renewrequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRenew(progressBar1);
            }
        });
        passwordReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new dialog is shown before this one is dismissed, so the user moves straight
                // from one to the other.
                openPasswordRenewDialog();
               dismiss();
            }
        });
        viewcredentials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCredentialsDialog();
                dismiss();
            }
        });
        playstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws ActivityNotFoundException when nothing handles the market
                // URI, and the catch below turns that into the web fallback. The same intent
                // object is reused with only its data replaced.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.conax.golive.dishnepal"));
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // no store app installed, fall back to the web page
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.conax.golive.dishnepal"));
                    getContext().startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
