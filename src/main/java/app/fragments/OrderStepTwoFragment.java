/*
 * Second step of ordering a TV package. It shows the package, TV quantity, recharge amount, daily
 * rate and total passed in from the first step, collects the buyer's details, posts a booking and
 * then hands the booking to an eSewa payment. Control runs like this: validate the fields, check
 * the network, post the form with Ion, build a Booking from the JSON reply, start the payment for
 * a result, then pass that result to the EsewaPayment object. A payment success shows a dialog
 * that finishes the activity. Failures, server messages and errors go through one dialog helper,
 * which drops them once the fragment has left its activity.
 */
package app.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

import app.listeners.PaymentListener;
import app.model.Booking;
import app.model.PaymentDetails;
import app.model.TvPackage;
import app.payment.EsewaPayment;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;

import java.util.Locale;

public class OrderStepTwoFragment extends Fragment implements View.OnClickListener, PaymentListener {
    private static final String TAG = OrderStepTwoFragment.class.getSimpleName();
    /**
     * Ties the eSewa result back to this fragment in onActivityResult; results with any other code
     * go to the superclass.
     */
    private static final int REQUEST_ESEWA_PAYMENT = 23456;

    /**
     * Order values from the first step, read from the arguments in onCreate and then only shown or
     * sent, never changed.
     */
    private TvPackage tvPackage;
    private int quantity, rechargeAmount;
    private float ratePerDay, totalAmount;
    private ProgressDialog2 progressDialog;
    private EditText fullNameField, contactNoField, emailField, addressField;
    /**
     * Kept so the payment result reaches the object that started the payment. It is null until a
     * booking succeeds, and again after the fragment is recreated.
     */
    private EsewaPayment esewaPayment;

    public static OrderStepTwoFragment newInstance(TvPackage tvPackage, int quantity, int rechargeAmount, float ratePerDay, float totalAmount) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_TV_PACKAGE", tvPackage);
        args.putInt("EXTRA_QUANTITY", quantity);
        args.putInt("EXTRA_RECHARGE_AMOUNT", rechargeAmount);
        args.putFloat("EXTRA_RATE_PER_DAY", ratePerDay);
        args.putFloat("EXTRA_TOTAL_AMOUNT", totalAmount);
        OrderStepTwoFragment fragment = new OrderStepTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be made through newInstance: onViewCreated reads tvPackage, and only
        // these arguments set it.
        if (getArguments() != null) {
            tvPackage = getArguments().getParcelable("EXTRA_TV_PACKAGE");
            quantity = getArguments().getInt("EXTRA_QUANTITY");
            rechargeAmount = getArguments().getInt("EXTRA_RECHARGE_AMOUNT");
            ratePerDay = getArguments().getFloat("EXTRA_RATE_PER_DAY");
            totalAmount = getArguments().getFloat("EXTRA_TOTAL_AMOUNT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_two_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new ProgressDialog2(getActivity());
        // Not cancellable, so the user cannot dismiss it while the booking request is in flight;
        // the request callback dismisses it.
        progressDialog.setCancelable(false);

        ((TextView) view.findViewById(R.id.tv_package_name)).setText(tvPackage.getTitle());
        ((TextView) view.findViewById(R.id.tv_multi_tv_no)).setText(getString(R.string.text_tv_quantity, quantity));
        ((TextView) view.findViewById(R.id.tv_selected_amount)).setText(getString(R.string.text_recharge_amount, rechargeAmount));
        ((TextView) view.findViewById(R.id.tv_price_per_month)).setText(String.format(Locale.getDefault(), getString(R.string.text_rate_per_day), ratePerDay));
        ((TextView) view.findViewById(R.id.tv_total_amount)).setText(String.format(Locale.getDefault(), getString(R.string.text_total_amount), totalAmount));

        // Kept as fields because both validation and the request body read them later.
        fullNameField = view.findViewById(R.id.et_full_name);
        contactNoField = view.findViewById(R.id.et_contact_no);
        emailField = view.findViewById(R.id.et_email);
        addressField = view.findViewById(R.id.et_address);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Submits only when the submit button was the view clicked and every required field
        // passed.
        if (v.getId() == R.id.btn_submit && validateInputs()) {
            submitBooking();
        }
    }

    private boolean validateInputs() {
        // Name, contact number and address are required; email is optional and sent as typed, even
        // empty. Fields are checked in this order, and the first blank one, including one of
        // spaces only, gets the error and focus. So an empty contact number with a filled name
        // stops there, and the address is not checked.
        for (EditText field : new EditText[]{fullNameField, contactNoField, addressField}) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError(getString(R.string.error_required_field));
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void submitBooking() {
        // Returns early when the fragment has left its activity, since the network check and the
        // request both need getActivity.
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        // When offline, no request is made and no progress dialog appears; the user gets the
        // no-internet message instead.
        if (!NetworkUtils.isConnected(getActivity(), 2)) {
            showMessage(getString(R.string.message_no_internet));
            return;
        }
        // Shown before the request and dismissed only in its callback, after the lifecycle check
        // passes.
        progressDialog.show();
        // Posted as form body fields. Numbers are sent as text, and the typed fields are trimmed
        // so stray spaces do not reach the server.
        Ion.with(getActivity())
                .load(ApiEndpoints.BOOKING_URL)
                .setBodyParameter("package_id", String.valueOf(tvPackage.getId()))
                .setBodyParameter("quantity", String.valueOf(quantity))
                .setBodyParameter("recharge_amount", String.valueOf(rechargeAmount))
                .setBodyParameter("full_name", fullNameField.getText().toString().trim())
                .setBodyParameter("contact_no", contactNoField.getText().toString().trim())
                .setBodyParameter("email", emailField.getText().toString().trim())
                .setBodyParameter("address", addressField.getText().toString().trim())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        // A reply can arrive after the user has left; then the callback returns
                        // without touching views or dialogs.
                        if (getActivity() == null || isRemoving() || isDetached()) {
                            return;
                        }
                        progressDialog.dismiss();
                        // A network error, a missing JSON body, or a reply without the success key
                        // all count as a generic failure. When success is true, booking_id,
                        // amount, discount, total_amount and order_id are read straight from the
                        // reply, so all five must be present. When success is false, the server's
                        // own message is shown.
                        if (e != null || response == null || !response.has("success")) {
                            showMessage(getString(R.string.message_something_went_wrong));
                        } else if (response.get("success").getAsBoolean()) {
                            AppLog.log(TAG, "booking:: " + response.toString());
                            Booking booking = new Booking(response.get("booking_id").getAsInt(), response.get("amount").getAsInt(),
                                    response.get("discount").getAsInt(), response.get("total_amount").getAsInt(), response.get("order_id").getAsString());
                            startPayment(booking);
                        } else {
                            showMessage(response.get("message").getAsString());
                        }
                    }
                });
    }

    private void startPayment(Booking booking) {
        // The fragment is passed as both the result host and the payment listener, with the
        // request code that onActivityResult checks.
        esewaPayment = new EsewaPayment(this, booking, this, REQUEST_ESEWA_PAYMENT);
        // A failure to start is only printed, so no dialog appears and the user stays on this
        // screen with the booking already made.
        try {
            esewaPayment.startPayment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the eSewa request code is handled here. An OK result goes to the EsewaPayment
        // object, and any other result code is treated as a cancel and shown as a toast.
        if (requestCode == REQUEST_ESEWA_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                if (esewaPayment == null) { // this fragment was recreated while eSewa was open
                    esewaPayment = new EsewaPayment(this, null, this, REQUEST_ESEWA_PAYMENT);
                }
                esewaPayment.onActivityResult(requestCode, data);
            } else {
                Toast.makeText(getActivity(), "Transaction cancelled!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPaymentSuccess(PaymentDetails paymentDetails) {
        // Same lifecycle guard as the other callbacks, since the dialog needs a live activity.
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        // Not cancellable, so the only way out is OK, which closes the whole ordering activity.
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setMessage(getString(R.string.message_order_paid))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Checked again because the activity may be gone by the time the button is
                        // pressed.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }).create().show();
    }

    @Override
    public void onPaymentFailure() {
        // Goes through showMessage, so the lifecycle guard there applies here too.
        showMessage(getString(R.string.messsage_payment_failure));
    }

    /**
     * The single place for alert dialogs. It silently drops the message when the fragment has no
     * activity, is being removed or is detached, so network and payment callbacks can call it at
     * any time.
     */
    private void showMessage(String message) {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        // Unlike the success dialog this one stays cancelable, and OK only dismisses it.
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
