/*
 * Lets the customer choose to recharge their own account or another one and checks the entered
 * customer id with the server. On success it closes and passes the id, the caller's recharge
 * option and the chosen spinner position to an OnRechargeListener. onCreate wires the spinner,
 * which fills or clears the id field, and the proceed button, which swaps itself for a progress
 * bar and calls checkCustomerId. A detached flag, set when the window goes away, makes late server
 * replies do nothing.
 */
package com.priviren.dishhome.widgets;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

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

public class RechargeDialog extends Dialog {

    private static final String TAG = MpinDialog.class.getSimpleName();

    /**
     * Kept from the constructor and used for requests, toasts and session lookups.
     */
    private Context context;
    private AppCompatSpinner optionSpinner;
    /**
     * Supplied by the caller through setRechargeOption and passed unchanged to the listener; it
     * stays null if never set.
     */
    private String rechargeOption;
    /**
     * Set once the window detaches. The request callback checks it, so a reply that arrives after
     * the dialog is gone touches no views and shows no toast.
     */
    private boolean detached;

    public interface OnRechargeListener {
        void onRechargeConfirmed(String targetCustomerId, String rechargeOption, int option);
    }

    private OnRechargeListener listener;

    // options list
    private String[] options = {"Recharge your account", "Recharge other's account"};

    public RechargeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Each failure path restores the proceed button and hides the progress bar, undoing what the
     * click handler did, so the user can edit the id and try again. Success leaves the progress
     * bar showing, since the dialog is dismissed.
     */
    private void checkCustomerId(final String customerId, final ProgressBar progressBar, final Button proceedButton) {
        if (NetworkUtils.isConnected(context, 2)) {
            LoadBuilder<B> requestBuilder = Ion.with(context);
            // The id is URI-encoded before it goes into the endpoint format string, so characters
            // such as spaces or slashes cannot break the URL.
            requestBuilder.load(String.format(ApiEndpoints.CHECK_CUSTOMER_ID_URL, Uri.encode(customerId)))
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                @Override
                public void onCompleted(Exception error, JsonObject response) {
                    if (!detached) {
                        if (error == null) {
                            AppLog.log(TAG, "check customer id response::" + response.toString());
                            try {
                                if (response.get("success").getAsBoolean()) {
                                    // The dialog is dismissed before the listener is called. The
                                    // last argument is the spinner position: 0 for the own account
                                    // and 1 for another account.
                                    RechargeDialog.this.dismiss();
                                    if (listener != null) {
                                        listener.onRechargeConfirmed(customerId, RechargeDialog.this.rechargeOption, optionSpinner.getSelectedItemPosition());
                                    }
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    proceedButton.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, context.getString(R.string.message_customer_not_found), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                proceedButton.setVisibility(View.VISIBLE);
                                Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            proceedButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            // When offline no request is sent; the caller already hid the button, so it is
            // restored here.
            Toast.makeText(context, context.getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            proceedButton.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnRechargeListener listener) {
        this.listener = listener;
    }

    public void setRechargeOption(String rechargeOption) {
        this.rechargeOption = rechargeOption;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharge_dialog);

        // set detached as false
        detached = false;

        final EditText customerIdInput = findViewById(R.id.et_customer_id);
        final Button proceedButton = findViewById(R.id.btn_proceed);
        Button cancelButton = findViewById(R.id.btn_cancel);
        final ProgressBar progressBar = findViewById(R.id.pb_loading);

        //setting the drawable for progressbar
        progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_bar));
        optionSpinner = findViewById(R.id.spinner_option);
        // Read once here; choosing position 0 in the spinner fills the field with this value.
        final long ownCustomerId = SessionPrefs.getCustomerInfo(context).getCustomerId();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.row_spinner_item, options);

        optionSpinner.setAdapter(adapter);
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the first entry of options, the own account: the field is set to the
                // own id and locked, so an id of 12345 is shown but cannot be edited. Any other
                // index clears and unlocks the field for another customer's id.
                if (i == 0) {
                    customerIdInput.setText(String.valueOf(ownCustomerId));
                    customerIdInput.setEnabled(false);
                } else {
                    customerIdInput.setText("");
                    customerIdInput.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input does nothing; otherwise the trimmed id is
                // checked, so " 987 " is sent as "987".
                if (!TextUtils.isEmpty(customerIdInput.getText().toString().trim())) {
                    // Hiding the button while the check runs keeps a second request from being
                    // started.
                    proceedButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    checkCustomerId(customerIdInput.getText().toString().trim(), progressBar, proceedButton);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RechargeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
}
