/*
 * Lets a signed-in user change their password by collecting the current, new and confirmation
 * passwords, checking them locally, then posting the current and new values with the stored
 * session token to the change-password endpoint through Ion. A click on the submit button drives
 * the whole flow: validateInputs must pass before submitChangePassword runs. The progress dialog
 * built in onViewCreated is shown before the request and dismissed in its callback. On a
 * successful reply the host activity gets RESULT_OK and closes once the user confirms; every other
 * outcome only shows a dialog and leaves the screen open.
 */
package app.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.B;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ChangePasswordFragment.class.getSimpleName();
    /**
     * Created in onViewCreated and shared between the start of the request and its callback, which
     * dismisses it.
     */
    private ProgressDialog2 progressDialog;
    private EditText newPasswordField, confirmPasswordField, currentPasswordField;

    public ChangePasswordFragment() {
    }

    /**
     * Factory for the fragment; the arguments bundle is empty and nothing here reads it.
     */
    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        changePasswordFragment.setArguments(args);
        return changePasswordFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Touches outside the dialog do not dismiss it, so it stays up until the callback
        // dismisses it.
        progressDialog = new ProgressDialog2(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        newPasswordField = view.findViewById(R.id.et_new_password);
        confirmPasswordField = view.findViewById(R.id.et_confirm_password);
        currentPasswordField = view.findViewById(R.id.et_current_password);

        // Only the submit button is wired, and onClick handles only its id, so any other view id
        // falls through the switch.
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Nothing is sent unless every check in validateInputs passes.
                if (validateInputs()) {
                    submitChangePassword();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty current password, empty new
     * password, then new and confirm not equal after trimming. Only that one field gets an error
     * and focus. Example: new " pass " with confirm "pass" passes, since both trim to "pass". A
     * non-empty new with an empty confirm fails the match check.
     */
    private boolean validateInputs() {
        EditText viewToFocus = null;
        if (TextUtils.isEmpty(currentPasswordField.getText().toString().trim())) {
            currentPasswordField.setError(getString(R.string.error_required_field));
            viewToFocus = currentPasswordField;
        } else if (TextUtils.isEmpty(newPasswordField.getText().toString().trim())) {
            newPasswordField.setError(getString(R.string.error_required_field));
            viewToFocus = newPasswordField;
        } else if (!newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
            confirmPasswordField.setError(getString(R.string.error_password_mismatch));
            viewToFocus = confirmPasswordField;
        }

        // A non-null field means a check failed, and focus moves to the field that carries the
        // error.
        if (viewToFocus != null) {
            viewToFocus.requestFocus();
            return false;
        }
        return true;
    }


    private void submitChangePassword() {
        // The fragment may have left its activity between the click and this call, and the
        // request, prefs and dialogs below all need getActivity().
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        // Without a connection no request is made and only the no-internet dialog appears.
        if (NetworkUtils.isConnected(getActivity(), 2)) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            LoadBuilder<B> httpRequest = Ion.with(getActivity());
            // The server receives the session token as remember_token plus the trimmed old and new
            // passwords. The confirm field is not sent, since validateInputs has already matched
            // it against the new one.
            httpRequest.load(ApiEndpoints.CHANGE_PASSWORD_URL)
                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                    .setBodyParameter("old_pwd", currentPasswordField.getText().toString().trim())
                    .setBodyParameter("password", newPasswordField.getText().toString().trim())
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject jsonObject) {
                    // The reply can arrive after the fragment is gone; returning here avoids
                    // touching the activity or building dialogs on a detached fragment.
                    if (getActivity() == null || isRemoving() || isDetached()) {
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A non-null exception skips the reply handling and goes to the generic error
                    // dialog at the end.
                    if (e == null) {
                        AppLog.log(TAG, "result::" + jsonObject.toString());
                        // A reply without a success key gets the generic message. When the key is
                        // present, the server's own message text is shown whether success is true
                        // or false.
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.get("success").getAsBoolean();
                            String message = jsonObject.get("message").getAsString();
                            if (success) {
                                // The OK result is set before the dialog, so the activity that
                                // started this one sees RESULT_OK once it finishes.
                                getActivity().setResult(Activity.RESULT_OK);
                                // The dialog is not cancelable, so OK is the only way out. OK
                                // finishes the host activity and plays the slide transition.
                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(message)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The activity can be gone by the time the user taps
                                                // OK, so finish and the transition only run while it
                                                // is still attached.
                                                if (getActivity() != null) {
                                                    dialog.dismiss();
                                                    getActivity().finish();
                                                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                                }
                                            }
                                        })
                                        .setCancelable(false)
                                        .create()
                                        .show();

                            } else {
                                // When success is false the screen stays open with its fields
                                // intact, so the user can correct them and submit again.
                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(message)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        } else {
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    } else {
                        e.printStackTrace();
                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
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
                    })
                    .create()
                    .show();
        }
    }
}
