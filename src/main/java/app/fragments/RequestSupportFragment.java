/*
 * Collects a support request from a signed-in customer and posts it as JSON to a support endpoint.
 * The request type passed in the arguments switches the form between two modes: a single-choice
 * mode, where a radio option names what the support is for, and a multi-TV mode, where a count is
 * typed instead. Once the view is built, it prefills contact details from the stored session and
 * asks the server for the multi-TV limit. The send button then runs validateForm and, only if that
 * passes, submitRequest. maxMultiTv is shared between the fetch callback and validation, so the
 * limit that validation applies depends on whether that fetch has finished.
 */
package app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.model.CustomerInfo;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

import java.util.Locale;

/**
 * Acts as its own click listener, and onClick routes only the send button.
 */
public class RequestSupportFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = RequestSupportFragment.class.getSimpleName();

    /**
     * Bundle keys that newInstance writes and onCreate reads back; the int stored under taskIdKey
     * is read back as the request type.
     */
    private static String taskIdKey = "EXTRA_TASK_ID";
    private static String requestTitleKey = "EXTRA_REQUEST_TITLE";
    /**
     * Request-type values; view setup, validation and submission all treat any value other than
     * TYPE_SINGLE as multi-TV mode.
     */
    public static int TYPE_SINGLE = 1;
    public static int TYPE_MULTI = 2;

    private RadioGroup supportTypeGroup;
    private EditText nameInput, emailInput, mobileInput, addressInput,
            messageInput, multiTvInput, boxIdInput;
    private TextView supportForText;
    /**
     * Defaults to single mode, so a fragment created without arguments shows the radio group.
     */
    private int requestType = TYPE_SINGLE;
    private String requestTitle;
    private ProgressDialog2 loadingDialog;
    private View rootView;
    /**
     * Exclusive upper bound on the multi-TV count, since validation accepts only values below it.
     * It stays 1 until fetchMaxMultiTv gets a reply, so until then any count of 1 or more is
     * rejected.
     */
    private int maxMultiTv = 1;

    /**
     * Stores both values in the arguments Bundle rather than in fields, so they are still
     * available when the framework recreates the fragment; onCreate reads them back.
     */
    public static RequestSupportFragment newInstance(int taskId, String requestTitle) {
        Bundle args = new Bundle();
        args.putInt(taskIdKey, taskId);
        args.putString(requestTitleKey, requestTitle);
        RequestSupportFragment fragment = new RequestSupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, marking only that field and
     * moving focus to it, so the user sees one error at a time. Returns true only when every check
     * for the current mode passes.
     */
    private boolean validateForm() {

        boolean valid = false;
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            nameInput.setError(getString(R.string.error_required_field));
            nameInput.requestFocus();
        } else if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
            emailInput.setError(getString(R.string.error_required_field));
            emailInput.requestFocus();
        } else if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
            mobileInput.setError(getString(R.string.error_required_field));
            mobileInput.requestFocus();
        } else if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
            addressInput.setError(getString(R.string.error_required_field));
            addressInput.requestFocus();
        } else if (requestType == TYPE_SINGLE && supportTypeGroup.getCheckedRadioButtonId() <= 0) {
            Toast.makeText(getActivity(), "Please select one option", Toast.LENGTH_SHORT).show();
        } else if (requestType != TYPE_SINGLE && TextUtils.isEmpty(multiTvInput.getText().toString().trim())) {
            multiTvInput.setError(getString(R.string.error_required_field));
            multiTvInput.requestFocus();
        } else if (requestType != TYPE_SINGLE
                && Integer.parseInt(multiTvInput.getText().toString().trim()) >= maxMultiTv) {
            multiTvInput.setError(
                    String.format(Locale.getDefault(), "Maximum no. of multi tv is %d",
                            maxMultiTv - 1
                    )
            );
            multiTvInput.requestFocus();
        } else if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
            messageInput.setError(getString(R.string.error_required_field));
            messageInput.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Loads the multi-TV limit into maxMultiTv and shows the loading dialog while waiting; it runs
     * in both modes. Without a connection it shows a non-cancelable alert whose OK button finishes
     * the hosting activity.
     */
    private void fetchMaxMultiTv() {
        // The fragment must be attached and not on its way out before the activity is used; the
        // same guard recurs throughout this class.
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                Ion.with(getActivity())
                        .load(ApiEndpoints.MULTI_TV_SUPPORT_URL)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // The reply arrives asynchronously, possibly after the fragment
                                // has been removed, so the guard is repeated before the dialog or
                                // fields are touched.
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // On an error or a null result, maxMultiTv keeps its previous
                                    // value, which is 1 if no earlier fetch succeeded.
                                    if (e == null && result != null) {
                                        // Reads the integer field "multi_tv_support" as the new
                                        // exclusive limit.
                                        maxMultiTv = result.get("multi_tv_support").getAsInt();
                                    }
                                }
                            }
                        });
            } else {
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage(getString(R.string.message_no_internet))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (getActivity() != null) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            }
                        })
                        .setCancelable(false)
                        .create().show();
            }
        }
    }

    /**
     * Fills name, email, mobile and address from the CustomerInfo kept in the session prefs. The
     * email field is also disabled, so the submitted email is always the stored one.
     */
    private void populateUserData() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            CustomerInfo info = SessionPrefs.getCustomerInfo(getActivity());
            nameInput.setText(info.getName());
            emailInput.setText(info.getEmail());
            emailInput.setEnabled(false);
            mobileInput.setText(info.getMobileNumber());
            // Joins region, zone, district and municipality, skipping empty parts. Example: region
            // "A", zone "B", empty district and municipality "C" give "A" then "A B," then "A B,
            // C". With an empty region the result starts with a space, which the trim in
            // submitRequest removes.
            String address = "";
            if (!TextUtils.isEmpty(info.getRegion())) {
                address = info.getRegion();
            }
            if (!TextUtils.isEmpty(info.getZone())) {
                address += " " + info.getZone() + ",";
            }
            if (!TextUtils.isEmpty(info.getDistrict())) {
                address += " " + info.getDistrict() + ",";
            }
            if (!TextUtils.isEmpty(info.getMunicipality())) {
                address += " " + info.getMunicipality();
            }
            addressInput.setText(address);
        }
    }

    /**
     * Builds a JSON body from the session token and the trimmed field values, then posts it to the
     * support endpoint. On success the server message appears in a non-cancelable dialog whose OK
     * finishes the activity with a slide animation. A failure message, a reply without "success",
     * or a request error each show a dismissible dialog and leave the form filled for another try.
     */
    private void submitRequest() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                JsonObject requestParams = new JsonObject();
                try {
                    // The session token is sent with the form so the server can tie the request to
                    // the signed-in customer.
                    requestParams.addProperty("remember_token", SessionPrefs.getAccessToken(getActivity()));
                    requestParams.addProperty("name", nameInput.getText().toString().trim());
                    requestParams.addProperty("email", emailInput.getText().toString().trim());
                    // box_id is sent as typed, even when empty, because validateForm does not
                    // check it.
                    requestParams.addProperty("box_id", boxIdInput.getText().toString().trim());
                    requestParams.addProperty("mobile_no", mobileInput.getText().toString().trim());
                    requestParams.addProperty("message", messageInput.getText().toString().trim());
                    requestParams.addProperty("address", addressInput.getText().toString().trim());
                    String supportFor;
                    // In single mode, support_for carries the label of the selected radio button.
                    // In multi-TV mode it carries a fixed string resource, and the count goes in
                    // "multi_tv". The radio lookup relies on validateForm having required a
                    // selection.
                    if (requestType == TYPE_SINGLE) {
                        int selected = supportTypeGroup.getCheckedRadioButtonId();
                        // rootView, saved in onViewCreated, resolves the checked id to its button
                        // so its label text can be read.
                        RadioButton button = rootView.findViewById(selected);
                        supportFor = button.getText().toString();
                    } else {
                        requestParams.addProperty("multi_tv", multiTvInput.getText().toString().trim());
                        supportFor = getString(R.string.text_add_remove_multi_tv);
                    }
                    requestParams.addProperty("support_for", supportFor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Ion.with(getActivity())
                        .load(ApiEndpoints.REQUEST_SUPPORT_URL)
                        .setJsonObjectBody(requestParams)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // The raw reply is logged before any field is read; on a
                                    // request error it is logged as null.
                                    AppLog.log(TAG, "result::" + result);
                                    if (e == null) {
                                        try {
                                            Dialog msgDialog;
                                            // A reply is handled as a server answer only if it has
                                            // "success"; it must then also carry a "message"
                                            // string for the dialog.
                                            if (result.has("success")) {
                                                boolean success = result
                                                        .get("success").getAsBoolean();
                                                String msg = result.get("message").getAsString();
                                                // Only the success dialog is non-cancelable, so the
                                                // user must press OK, which finishes the activity.
                                                // Failure dialogs can be dismissed and leave the
                                                // form in place.
                                                if (success) {
                                                    msgDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                            .setMessage(msg)
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    if (getActivity() != null) {
                                                                        dialog.dismiss();
                                                                        getActivity().finish();
                                                                        getActivity().overridePendingTransition(R.anim.slide_in_left,
                                                                                R.anim.slide_out_right
                                                                        );
                                                                    }
                                                                }
                                                            })
                                                            .setCancelable(false).create();
                                                } else {
                                                    msgDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                            .setMessage(msg)
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .create();
                                                }
                                            } else {
                                                msgDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(getString(R.string.message_something_went_wrong))
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .create();
                                            }
                                            msgDialog.show();
                                        } catch (JsonParseException e1) {
                                            e1.printStackTrace();
                                            if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(getString(R.string.message_something_went_wrong))
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .create().show();
                                            }
                                        }

                                    } else {
                                        // Request-level failures, such as no response, are traced
                                        // and reported with the generic message; the fields keep
                                        // their input.
                                        e.printStackTrace();
                                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(getString(R.string.message_something_went_wrong))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create().show();
                                        }

                                    }
                                }
                            }
                        });
            } else {
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage(getString(R.string.message_no_internet))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        }
    }

    /**
     * Only the send button is handled, and submission runs only after validation passes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (validateForm()) {
                    submitRequest();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, requestType stays TYPE_SINGLE and requestTitle stays null. With
        // arguments, a missing or null title falls back to the default request-support string.
        if (getArguments() != null) {
            requestType = getArguments().getInt(taskIdKey);
            requestTitle = getArguments().getString(requestTitleKey, getString(R.string.text_request_support));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_request_support, container, false);
    }

    /**
     * Creates the progress dialog, binds views, sets the title and shows the controls for the
     * current mode. Only then does it start the limit fetch and the prefill, because
     * populateUserData writes into the input fields bound here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadingDialog is created only when attached, so every later use checks it for null.
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            loadingDialog = new ProgressDialog2(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        nameInput = view.findViewById(R.id.et_full_name);
        emailInput = view.findViewById(R.id.et_email);
        addressInput = view.findViewById(R.id.et_address);
        mobileInput = view.findViewById(R.id.et_contact_no);
        messageInput = view.findViewById(R.id.et_message);
        boxIdInput = view.findViewById(R.id.et_set_top_box_id);
        multiTvInput = view.findViewById(R.id.et_multi_tv_no);
        supportForText = view.findViewById(R.id.tv_request_support_for);
        // Kept so submitRequest can find the checked radio button by id.
        rootView = view;

        supportTypeGroup = view.findViewById(R.id.rg_request_support);

        View submitButton = view.findViewById(R.id.btn_send);
        submitButton.setOnClickListener(this);

        TextView titleText = view.findViewById(R.id.tv_request_title);
        titleText.setText(requestTitle);

        // Single mode shows the radio group and its label and hides the count field, and multi-TV
        // mode does the reverse. This matches the checks validateForm applies for each mode.
        if (requestType == TYPE_SINGLE) {
            supportTypeGroup.setVisibility(View.VISIBLE);
            supportForText.setVisibility(View.VISIBLE);
            multiTvInput.setVisibility(View.GONE);
        } else {
            supportTypeGroup.setVisibility(View.GONE);
            supportForText.setVisibility(View.GONE);
            multiTvInput.setVisibility(View.VISIBLE);
        }

        // Runs in either mode, so in single mode it only shows the loading dialog and refreshes an
        // unused limit; without a connection the activity is closed whatever the mode.
        fetchMaxMultiTv();
        populateUserData();

    }
}
