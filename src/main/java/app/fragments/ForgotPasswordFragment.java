/*
 * Collects a customer id, a new password typed twice and an OTP, checks them on the device, then
 * posts them to the forgot-password endpoint and shows the server's reply in a dialog. The
 * customer id arrives in the arguments set by newInstance, is read in onCreate and is prefilled
 * into its field in onViewCreated. A submit click runs validateInputs first and calls submitForm
 * only when it passes. submitForm shows a progress dialog and sends the request through Ion. The
 * callback hides that dialog and builds one alert for whichever outcome arrived, and on success
 * its OK button finishes the host activity.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener
{
    /**
     * Log tag used when the server response is written to the log.
     */
    private static final String TAG = ForgotPasswordFragment.class.getSimpleName();

    private EditText customerIdInput, passwordInput, confirmPasswordInput, otpInput;
    /**
     * Created in onViewCreated, shown for the life of a request and dismissed in the callback.
     */
    private ProgressDialog2 progressDialog;
    /**
     * Overwritten in onCreate by the argument value, which is null if the key was never put.
     */
    private String customerId = "";

    public static ForgotPasswordFragment newInstance(String customerId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_CUSTOMER_ID", customerId);
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is created without setArguments, and this line
        // would then throw; newInstance always supplies the bundle.
        customerId = getArguments().getString("EXTRA_CUSTOMER_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressDialog = new ProgressDialog2(getActivity());
        // Touches outside the dialog do not close it, so the user cannot hide it while a request
        // is running.
        progressDialog.setCanceledOnTouchOutside(false);
        customerIdInput = view.findViewById(R.id.et_customer_id);
        passwordInput = view.findViewById(R.id.et_password);
        confirmPasswordInput = view.findViewById(R.id.et_confirm_password);
        otpInput = view.findViewById(R.id.et_otp);
        // The id passed in only prefills the field; the value actually sent is whatever the field
        // holds at submit time.
        customerIdInput.setText(customerId);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so each call marks at
     * most one field. For example, an empty password together with an empty OTP flags only the
     * password. All checks use trimmed text, so "abc " and "abc" count as matching.
     */
    private boolean validateInputs()
    {
        boolean isValid = true;
        View focusView = null;
        if (TextUtils.isEmpty(customerIdInput.getText().toString().trim()))
        {
            customerIdInput.setError("CustomerId is empty");
            focusView = customerIdInput;
            isValid = false;
        }
        else if (TextUtils.isEmpty(passwordInput.getText().toString().trim()))
        {
            passwordInput.setError("Password is empty");
            focusView = passwordInput;
            isValid = false;
        }
        else if (TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim()))
        {
            confirmPasswordInput.setError("Confirm Password is empty");
            focusView = confirmPasswordInput;
            isValid = false;
        }
        else if (!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim()))
        {
            confirmPasswordInput.setError("Confirm Password does not match");
            focusView = confirmPasswordInput;
            isValid = false;
        }
        else if (TextUtils.isEmpty(otpInput.getText().toString().trim()))
        {
            otpInput.setError("Otp is empty");
            focusView = otpInput;
            isValid = false;
        }

        // Every failing branch also sets focusView, so focus always moves to the field that
        // carries the error.
        if (!isValid && focusView != null)
            focusView.requestFocus();
        return isValid;
    }

    private void submitForm()
    {
        // Returns early when the fragment has no host or is leaving, because the request and the
        // dialogs need the activity.
        if (getActivity() == null || isRemoving() || isDetached())
            return;

        if (NetworkUtils.isConnected(getActivity(), 2))
        {
            //show the progress dialog
            if (progressDialog != null)
                progressDialog.show();

            // The three values are sent trimmed, exactly as validated. The confirmation field is
            // only compared on the device and is never sent.
            Ion.with(getActivity())
                    .load(ApiEndpoints.FORGOT_PASSWORD_URL)
                    .setBodyParameter("customerId", customerIdInput.getText().toString().trim())
                    .setBodyParameter("password", passwordInput.getText().toString().trim())
                    .setBodyParameter("otp", otpInput.getText().toString().trim())
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception exception, final JsonObject response) {
                    // Does no UI work when the fragment has left before the reply arrives.
                    if(getActivity() == null || isRemoving() || isDetached())
                        return;
                    // Every branch below assigns builder, so the single show call at the end
                    // always has a dialog to display.
                    AlertDialog.Builder builder;
                    //dismiss the progressDialog
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if(exception == null)
                    {
                        // Logs the whole raw response.
                        AppLog.log(TAG, "result::" + response.toString());
                        if(response.has("success"))
                        {
                            boolean isSuccess = response.get("success").getAsBoolean();
                            // The "message" key is read whenever "success" exists, so the server's
                            // text is shown for both success and failure.
                            String message = response.get("message").getAsString();
                            if(isSuccess)
                            {
                                //show the success message and finish the activity
                                builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(message)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            // This dialog cannot be cancelled, so after a
                                            // successful reset this button is the only way out,
                                            // and it closes the screen.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The dialog can outlive the activity's attachment,
                                                // so it finishes the activity only if one is still
                                                // present.
                                                if(getActivity() != null)
                                                {
                                                    dialog.dismiss();
                                                    getActivity().finish();
                                                    // Replaces the default exit animation with a slide
                                                    // once finish has been requested.
                                                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                                }
                                            }
                                        })
                                        .setCancelable(false);
                            }
                            else
                            {
                                //show the message returned by the server
                                builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(message)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                        else
                        {
                            //show the message of failure
                            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                    else
                    {
                        // A transport error is logged and the user sees the generic failure text.
                        exception.printStackTrace();
                        //show the failure message
                        builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }

                    // Shows the one dialog chosen by the branches above.
                    builder.create().show();
                }
            });
        }
        else
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
    }

    /**
     * Only the submit button registers this listener, and validation must pass before any request
     * is sent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_submit:
                if(validateInputs())
                    submitForm();
                break;
        }
    }

}
