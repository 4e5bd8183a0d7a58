/*
 * Lets a signed-in user set a new MPIN in two rounds guarded by a one-time code. The first valid
 * press of submit calls requestOtp. When the server reports success, otpRequired turns on and the
 * OTP field and resend button appear, so later presses call submitMpin, which posts the token, the
 * new MPIN and the OTP. otpRequired is the flag that both validateInputs and onClick read to
 * choose the step, and it is never cleared, so after the first successful OTP request every submit
 * goes to the reset endpoint. A successful reset closes the hosting activity.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

/**
 * Handles its own button clicks; the submit and resend buttons both route to onClick.
 */
public class ResetMpinFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ResetMpinFragment.class.getSimpleName();
    private EditText mpinInput, confirmMpinInput, otpInput;
    private ProgressDialog2 loadingDialog;
    private Button resendOtpButton;
    /**
     * Starts false, so the first submit asks for an OTP without requiring the OTP field; it is set
     * true only by a successful OTP reply.
     */
    private boolean otpRequired = false;

    public ResetMpinFragment() {
        // Required empty public constructor
    }

    /**
     * Checks in order that the MPIN is filled, that the confirmation is filled, that the two match
     * after trimming and, once otpRequired is set, that the OTP is filled. Only the first failing
     * field gets an error and focus. Example: "1234" against "1243" passes both emptiness checks
     * and fails at the match step, which marks the confirmation field.
     */
    private boolean validateInputs() {

        boolean valid = false;
        EditText errorView = null;
        if (TextUtils.isEmpty(mpinInput.getText().toString().trim())) {
            mpinInput.setError(getString(R.string.error_required_field));
            errorView = mpinInput;
        } else if (TextUtils.isEmpty(confirmMpinInput.getText().toString().trim())) {
            confirmMpinInput.setError(getString(R.string.error_required_field));
            errorView = confirmMpinInput;
        } else if (!(mpinInput.getText().toString().trim()).equals(confirmMpinInput.getText().toString().trim())) {
            confirmMpinInput.setError(getString(R.string.error_password_mismatch));
            errorView = confirmMpinInput;
        } else if (otpRequired && TextUtils.isEmpty(otpInput.getText().toString().trim())) {
            otpInput.setError(getString(R.string.error_required_field));
            errorView = otpInput;
        } else {
            valid = true;
        }
        // Each failing branch sets errorView, so focus always moves to the field that holds the
        // error.
        if (!valid) {
            if (errorView != null) {
                errorView.requestFocus();
            }
        }
        return valid;
    }

    /**
     * Method to fetch otp from server
     */
    private void requestOtp() {
        // Posts only the session token as a form parameter and shows the loading dialog while
        // waiting. Without a connection it shows a dismissible alert and changes no state. The
        // resend button also calls this method, which may send another code.
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                Ion.with(getActivity())
                        .load(ApiEndpoints.REQUEST_MPIN_OTP_URL)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // The callback may arrive after the fragment has left, so the
                                // guard is repeated before any view, flag or dialog is touched.
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // Each branch assigns at most one dialog, which is shown once
                                    // at the end; it stays null only when the guard in the error
                                    // branch fails.
                                    AlertDialog alertDialog = null;
                                    if (e == null) {
                                        AppLog.log(TAG, "result::" + result.toString());
                                        // A reply is handled as a server answer only if it has
                                        // "success"; it must then also carry a "message" string.
                                        if (result.has("success")) {
                                            boolean success = result.get("success").getAsBoolean();
                                            String msg = result.get("message").getAsString();
                                            if (success) {
                                                // Setting the flag before the dialog appears means
                                                // the next submit goes to submitMpin and
                                                // validateInputs starts requiring the OTP. The
                                                // dialog is non-cancelable, and its OK button only
                                                // dismisses it.
                                                otpRequired = true;
                                                showOtpFields();
                                                alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(msg)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                if (getActivity() != null) {
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        })
                                                        .setCancelable(false)
                                                        .create();
                                            } else {
                                                alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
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
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(getString(R.string.message_something_went_wrong))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create();
                                        }
                                    } else {
                                        // Request-level failures are traced and reported with the
                                        // generic message; otpRequired keeps its current value.
                                        e.printStackTrace();
                                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(getString(R.string.message_something_went_wrong))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create();
                                        }

                                    }
                                    if (alertDialog != null) {
                                        alertDialog.show();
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
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ResetMpinFragment.
     */
    public static ResetMpinFragment newInstance() {
        // The Bundle is empty because this fragment takes no parameters; it is still set so
        // getArguments is not null.
        Bundle args = new Bundle();
        ResetMpinFragment fragment = new ResetMpinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the token, the new MPIN and the OTP as form fields to the reset endpoint. It is
     * reached only when otpRequired is set, so validateInputs has already required the OTP.
     * Success shows a non-cancelable dialog whose OK finishes the activity with a slide animation.
     * Other outcomes show a dismissible dialog and leave the inputs for a retry.
     */
    private void submitMpin() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                Ion.with(getActivity())
                        .load(ApiEndpoints.RESET_MPIN_URL)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .setBodyParameter("mpin", mpinInput.getText().toString().trim())
                        .setBodyParameter("otp", otpInput.getText().toString().trim())
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // Same guard as in requestOtp; if it fails, the loading dialog is
                                // left to onDestroyView.
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    AlertDialog alertDialog = null;
                                    if (e == null) {
                                        AppLog.log(TAG, "result::" + result.toString());
                                        if (result.has("success")) {
                                            boolean success = result.get("success").getAsBoolean();
                                            String msg = result.get("message").getAsString();
                                            // Only a successful reset closes the screen; a
                                            // rejected OTP or MPIN keeps the user here to correct
                                            // it or to request a new code.
                                            if (success) {
                                                alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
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
                                                        .setCancelable(false)
                                                        .create();
                                            } else {
                                                alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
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
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(getString(R.string.message_something_went_wrong))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create();
                                        }
                                    } else {
                                        e.printStackTrace();
                                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(getString(R.string.message_something_went_wrong))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create();
                                        }

                                    }
                                    if (alertDialog != null) {
                                        alertDialog.show();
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
     * Called only after a successful OTP request, it reveals the OTP field and the resend button;
     * the code never hides them again.
     */
    private void showOtpFields() {
        otpInput.setVisibility(View.VISIBLE);
        resendOtpButton.setVisibility(View.VISIBLE);
    }

    /**
     * Submit validates first and then picks the step from otpRequired. Resend calls requestOtp
     * directly, without validation, so the MPIN fields need not be filled to get another code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (validateInputs()) {
                    if (otpRequired) {
                        submitMpin();
                    } else {
                        requestOtp();
                    }
                }
                break;
            case R.id.btn_resend_otp:
                requestOtp();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reset_mpin, container, false);
    }

    /**
     * Creates the progress dialog when attached, binds the inputs and registers this fragment as
     * the listener for submit and resend.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            loadingDialog = new ProgressDialog2(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        mpinInput = view.findViewById(R.id.et_mpin);
        confirmMpinInput = view.findViewById(R.id.et_confirm_mpin);
        otpInput = view.findViewById(R.id.et_otp);
        View submit = view.findViewById(R.id.btn_submit);
        submit.setOnClickListener(this);
        // Kept in a field so showOtpFields can make it visible later.
        resendOtpButton = view.findViewById(R.id.btn_resend_otp);
        resendOtpButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
