/*
 * Dialog that takes a customer ID, posts it with the session's access token to the add-customer
 * endpoint through Ion, and reports the result. The submit handler built in onCreate rejects blank
 * input, shows the progress bar and hands the trimmed ID to submitCustomerId, which checks
 * connectivity before sending. The asynchronous callback either notifies the listener and
 * dismisses, or hides the progress bar, shows the submit button again and toasts a message. The
 * dismissed flag, raised when the dialog leaves its window, makes late responses do nothing.
 */
package com.priviren.dishhome.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.priviren.dishhome.R;

public class AddCustomerDialog extends Dialog {

    /**
     * Set through setListener and called only after the server reports success, just before the
     * dialog dismisses itself.
     */
    public interface OnCustomerAddedListener {
        public void onCustomerAdded();
    }

    private static final String TAG = MpinDialog.class.getSimpleName();
    /**
     * Constructor's Context, used for the connectivity check, the Ion request, toasts and string
     * lookups.
     */
    private Context context;
    private OnCustomerAddedListener listener;
    /**
     * False once onCreate builds the content and true after the window detaches; the Ion callback
     * checks it first so a response arriving after dismissal touches no views and shows no toast.
     */
    private boolean dismissed;

    public AddCustomerDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    /**
     * The caller has already made the progress bar visible; the bar and button are passed in so
     * each failure path can restore them. Only a non-empty ID leads to a request.
     */
    private void submitCustomerId(String customer_id, final ProgressBar progressBar, final Button btn_submit) {
        if(TextUtils.isEmpty(customer_id)) {

        } else {
            // When offline, nothing is sent and the UI is reset at once in the else branch below.
            if(NetworkUtils.isConnected(context, 2)) {

                // Sends customer_id plus remember_token, read from SessionPrefs, as form body
                // parameters.
                Builders.Any.U request = Ion.with(context).load(ApiEndpoints.ADD_CUSTOMER)
                        .setBodyParameter("customer_id", customer_id)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getContext()));

                // Ion delivers this callback on the main thread by default, which is why it can
                // update views and show toasts directly.
                request.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception exception, JsonObject response) {
                        if(!dismissed) {
                            if(exception==null) {
                                AppLog.log(TAG, "Forgot Password response::"+response.toString());
                                // A missing "success" or "message" member makes get return null
                                // and the chained call throw; the catch below turns that into the
                                // generic error toast.
                                try {
                                    // The listener runs before dismiss, so the host sees the
                                    // dialog still showing when it refreshes.
                                    if(response.get("success").getAsBoolean()) {
                                        //response success
                                        progressBar.setVisibility(View.GONE);
                                        Toast.makeText(context, "ADD successfully.", Toast.LENGTH_SHORT).show();
                                        if (listener!=null) {
                                            listener.onCustomerAdded();
                                        }
                                        dismiss();
                                    } else {
                                        // The server rejected the ID: show its message and bring
                                        // the button back so the user can retry.
                                        progressBar.setVisibility(View.GONE);
                                        btn_submit.setVisibility(View.VISIBLE);
                                        Toast.makeText(context, response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressBar.setVisibility(View.GONE);
                                    btn_submit.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Ion reported a transport or parse error, so there is no response
                                // object to read.
                                Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                exception.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                btn_submit.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(context, context.getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null listener is allowed; the success path checks for it before calling.
     */
    public void setListener(OnCustomerAddedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_customer_dialog);
        // Outside taps can't close the dialog mid-request.
        this.setCanceledOnTouchOutside(false);
        dismissed = false;
        final TextView tv_title = findViewById(R.id.tv_titlemy_credential);
        final TextView tv_description = findViewById(R.id.tv_descriptionmy_credential);
        final EditText et_customer_id = findViewById(R.id.et_customer_id_my_credential);
        Button btn_submit = findViewById(R.id.btn_submit_my_credential);
        Button btn_cancel = findViewById(R.id.btn_cancel_my_credential);
        final ProgressBar progressBar = findViewById(R.id.pb_loading_my_credential);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so whitespace-only IDs are rejected with an error on the
                // field instead of being sent.
                if(TextUtils.isEmpty(et_customer_id.getText().toString().trim())) {
                    et_customer_id.setError(AddCustomerDialog.this.getContext().getString(R.string.error_invalid));
                    et_customer_id.requestFocus();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // v is the submit button itself, passed on so the callback can show it again.
                    submitCustomerId(et_customer_id.getText().toString().trim(), progressBar, (Button) v);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing detaches the window, which sets dismissed, so a request still in
                // flight is ignored when it returns.
                AddCustomerDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Raising the flag here covers every way the dialog closes, including back press and the
        // success path.
        super.onDetachedFromWindow();
        dismissed = true;
    }
}
