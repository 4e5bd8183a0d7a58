/*
 * Recharges a customer account with a voucher PIN in two network steps. A spinner chooses between
 * the signed-in customer's own id, filled from SessionPrefs and locked, and a typed id for someone
 * else. Pressing recharge validates both fields, then verifyCustomer checks the id against the
 * verify endpoint, and only when that reply has success set to true does submitRecharge post the
 * PIN and id. Both requests share loadingDialog, showing it before sending and dismissing it in
 * the callback, and each callback first checks the fragment is still attached. A successful
 * recharge sets RESULT_OK on the host activity and finishes it once the user taps OK.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

public class RechargeVoucherFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = RechargeVoucherFragment.class.getSimpleName();
    private EditText customerIdInput, pinNumberInput;
    private AppCompatSpinner optionSpinner;
    private ProgressDialog2 loadingDialog;
    /**
     * Order matters: onItemSelected treats position 0 as the user's own account and any other
     * position as someone else's.
     */
    private String[] options = {"Recharge your account", "Recharge other's account"};

    public static RechargeVoucherFragment newInstance(TvPackage tvPackage) {
        Bundle args = new Bundle();
        // The key differs from the one RechargeOptionFragment uses for its own arguments, so each
        // fragment reads only its own key.
        args.putParcelable("EXTRA_PACKAGE", tvPackage);
        RechargeVoucherFragment fragment = new RechargeVoucherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            TvPackage tvPackage = getArguments().getParcelable("EXTRA_PACKAGE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recharge_voucher, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadingDialog stays null if the fragment is not attached here, which is why every later
        // show or dismiss checks it for null first.
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            loadingDialog = new ProgressDialog2(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Initialization
        customerIdInput = view.findViewById(R.id.et_customer_id);
        pinNumberInput = view.findViewById(R.id.et_pin_number);
        optionSpinner = view.findViewById(R.id.spinner_option);
        // Read once when the view is built; the spinner listener below reuses this value each time
        // the first option is chosen.
        final long customerId = SessionPrefs.getCustomerInfo(getActivity()).getCustomerId();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_item, options);
        optionSpinner.setAdapter(adapter);
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 fills the field with the signed-in customer's id and disables it so
                // it cannot be edited; any other position clears and re-enables it for manual
                // entry.
                switch (position) {
                    case 0:
                        customerIdInput.setText(String.valueOf(customerId));
                        customerIdInput.setEnabled(false);
                        break;
                    default:
                        customerIdInput.setText("");
                        customerIdInput.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        view.findViewById(R.id.iv_customer_id).setOnClickListener(this);
        view.findViewById(R.id.btn_recharge).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here stops the loading dialog outliving the view, for example when the user
        // leaves during a request whose callback then returns early without dismissing it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Checks the customer id before the PIN and flags only the first empty field, so with both
     * empty only the id field gets the error and focus. Whitespace-only input counts as empty
     * because of trim.
     */
    private boolean validateInputs() {
        View focusView = null;
        if (customerIdInput.getText().toString().trim().isEmpty()) {
            customerIdInput.setError("Customer id is empty");
            focusView = customerIdInput;
        } else if (pinNumberInput.getText().toString().trim().isEmpty()) {
            pinNumberInput.setError("Pin number is empty");
            focusView = pinNumberInput;
        }

        if (focusView != null) {
            focusView.requestFocus();
            return false;
        }

        return true;

    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        switch (itemId) {
            // Shows a dialog explaining the customer id field; only the OK button closes it.
            case R.id.iv_customer_id:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                            .setMessage(getString(R.string.message_customer_id))
                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                break;
            case R.id.btn_recharge:
                if (validateInputs()) {
                    // Validation must pass first, so no request is sent while either field is
                    // empty.
                    verifyCustomer();
                }
                break;
        }
    }

    private void verifyCustomer() {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        // With no connection no request is sent; the else branch shows a no-internet message
        // instead.
        if (NetworkUtils.isConnected(getActivity(), 2)) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // The trimmed id is percent-encoded with Uri.encode before it fills the placeholder in
            // CUSTOMER_VERIFY_URL, so spaces or slashes cannot change the URL's structure.
            String url = String.format(ApiEndpoints.CUSTOMER_VERIFY_URL, Uri.encode(customerIdInput.getText().toString().trim()));
            Ion.with(getActivity())
                    .load(url)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // The reply can arrive after the user has left; without this return, getString
                    // and the dialog builders would run against a fragment with no activity.
                    if (getActivity() == null || isRemoving() || isDetached()) {
                        return;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (e == null) {
                        AppLog.log(TAG, "result::" + result.toString());
                        AlertDialog.Builder builder = null;
                        // Three outcomes: success true goes on to submitRecharge; success false
                        // prepares a customer-not-found dialog; a reply without a success key
                        // leaves builder null and falls to the generic error below.
                        if (result.has("success")) {
                            boolean isSuccess = result.get("success").getAsBoolean();
                            if (isSuccess) {
                                // Returning skips the dialog at the end; submitRecharge shows the
                                // loading dialog again for the second request.
                                submitRecharge();
                                return;
                            } else {
                                builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_customer_not_found))
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }

                        if (builder == null) {
                            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                        builder.create().show();
                    } else {
                        // Covers network and response failures, which are reported with the same
                        // generic message as an unexpected reply.
                        e.printStackTrace();
                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            });
        } else {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Called only after verifyCustomer gets a successful reply, and it re-reads both fields at
     * send time rather than keeping the verified value.
     */
    private void submitRecharge() {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        if (NetworkUtils.isConnected(getActivity(), 2)) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // Sends the trimmed PIN and customer id as form body parameters to
            // VOUCHER_RECHARGE_URL.
            Ion.with(getActivity())
                    .load(ApiEndpoints.VOUCHER_RECHARGE_URL)
                    .setBodyParameter("voucher_pin", pinNumberInput.getText().toString().trim())
                    .setBodyParameter("customer_id", customerIdInput.getText().toString().trim())
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (getActivity() == null || isRemoving() || isDetached()) {
                        return;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (e == null) {
                        AppLog.log(TAG, "result::" + result.toString());
                        // A JsonParseException raised while reading the reply leads to the generic
                        // error dialog in the catch block.
                        try {
                            Dialog dialog;
                            if (result.has("success")) {
                                boolean isSuccess = result.get("success").getAsBoolean();
                                // The server's message is shown as the dialog text for both
                                // success and failure.
                                String message = result.get("message").getAsString();
                                if (isSuccess) {
                                    // The result is set before the dialog appears, so it stays in
                                    // place however the activity is finally closed.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                            .setMessage(message)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // OK closes the host activity with a slide
                                                    // animation. The null check covers a tap that
                                                    // arrives after the fragment has lost its activity.
                                                    if (getActivity() != null) {
                                                        dialog.dismiss();
                                                        getActivity().finish();
                                                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                                    }
                                                }
                                            }).create();
                                } else {
                                    dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                            .setMessage(message)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create();
                                }
                            } else {
                                // A reply without a success key gets the generic error rather than
                                // a server message.
                                dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                            }
                            dialog.show();
                        } catch (JsonParseException e1) {
                            e1.printStackTrace();
                            // The attachment check is repeated here because the error dialog needs
                            // the activity and getString.
                            if (getActivity() == null || isRemoving() || isDetached()) {
                                return;
                            }
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create().show();
                        }
                    } else {
                        e.printStackTrace();
                        if (getActivity() == null || isRemoving() || isDetached()) {
                            return;
                        }
                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            });
        } else {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }
}
