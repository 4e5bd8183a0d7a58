/*
 * Lets a customer pick a recharge amount on a seek bar, pay for it through one of four payment
 * flows chosen by the task id argument, and then post the recharge to the backend. The bonus tiers
 * come from the TvPackage passed in. When no package is passed, they come from the packages
 * endpoint, with a copy cached in SessionPrefs as the offline fallback. bindPlan sizes the seek
 * bar so that step 0 means nothing is chosen and step k means tier k-1, and selectOption and
 * updateTotals both follow that mapping. Each flow ends in its own check (Khalti verify, the eSewa
 * verify lookup, the ConnectIps reference lookup, or the IMEPayment callback code), and every
 * successful path calls submitRecharge, which also reads the bonus from selectedOption. Network
 * callbacks check that the fragment is still attached before they touch views, dialogs or the host
 * activity.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import c.h.a.IMEPayment;
import c.h.a.IMEPaymentCallback;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.ConnectIpsActivity;
import com.priviren.dishhome.widgets.ProgressDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.listeners.PaymentListener;
import app.model.Booking;
import app.model.Bonus;
import app.model.CustomerInfo;
import app.model.PaymentDetails;
import app.model.TvPackage;
import app.payment.EsewaPayment;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.DateFormatter;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;
import khalti.checkOut.api.Config;
import khalti.checkOut.api.OnCheckOutListener;
import khalti.widget.KhaltiButton;

/**
 * Implements View.OnClickListener for the proceed button and PaymentListener so that EsewaPayment,
 * which receives this fragment as its listener in startEsewa, can report back through
 * onPaymentSuccess and onPaymentFailure.
 */
public class RechargeFragment extends Fragment
    implements View.OnClickListener, PaymentListener {
  private static final String TAG = RechargeFragment.class.getSimpleName();
  /**
   * Argument keys written by newInstance and read back in onCreate; EXTRA_TASK_ID selects the
   * payment flow and EXTRA_POSITION controls the result and header row behaviour.
   */
  public static String EXTRA_PACKAGE = "EXTRA_PACKAGE";
  public static String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";
  public static String EXTRA_POSITION = "EXTRA_POSITION";
  public static String EXTRA_TASK_ID = "EXTRA_TASK_ID";
  /**
   * Payment flow selector: 1 starts EsewaPayment, 2 routes through the Khalti button, 3 starts
   * IMEPayment and 4 opens ConnectIpsActivity; it stays 1 when the fragment has no arguments.
   */
  private int taskType = 1;
  private TextView channelCountView, selectedAmountView, bonusAmountView, ratePerDayView, totalAmountView;
  private AppCompatSeekBar amountSeekBar;
  /**
   * Bonus tiers loaded from the server or cache, in reverse server order; used only when
   * selectedPlan is null, otherwise the package's own bonuses are used.
   */
  private List<Bonus> options;
  /**
   * Package passed in the arguments, or null when the tiers must be fetched; several methods
   * switch their source list on whether it is null.
   */
  private TvPackage selectedPlan;
  /**
   * Tier matching the current seek bar step, or null at step 0; every payment flow reads its
   * recharge value, and submitRecharge reads its bonus amount, so it must be set before any
   * payment starts.
   */
  private Bonus selectedOption;
  private ProgressDialog2 loadingDialog;
  private EsewaPayment esewaPayment;
  /**
   * Booking built by startKhalti or startEsewa; its order id has the form
   * DH-<customerId>-<timestamp>, so a new one is made for each attempt.
   */
  private Booking order;
  private String customerId = "";
  private Button proceedButton;
  private KhaltiButton khaltiButton;
  /**
   * Value of EXTRA_POSITION; only 0 keeps the subscribed package row visible and sets RESULT_OK on
   * the activity after a successful recharge.
   */
  private int position = 0;

  /**
   * Packs all four values into the argument Bundle so they survive fragment recreation; onCreate
   * unpacks them under the same keys.
   */
  public static RechargeFragment newInstance(TvPackage selectedPackage, int taskId, String customer_id, int postion) {
    Bundle args = new Bundle();
    args.putInt(EXTRA_TASK_ID, taskId);
    args.putInt(EXTRA_POSITION, postion);
    args.putParcelable(EXTRA_PACKAGE, selectedPackage);
    args.putString(EXTRA_CUSTOMER_ID, customer_id);
    RechargeFragment fragment = new RechargeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Caches the raw array in SessionPrefs so loadCachedPlans can reuse it offline, appends one
   * Bonus per entry to options, then rebinds the seek bar on the UI thread. loadBonuses calls it
   * on a worker thread and loadCachedPlans calls it on the main thread, so the view work is always
   * posted through runOnUiThread.
   */
  private void loadOptions(final JsonArray bonuses) {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      try {
        SessionPrefs.setBonuses(getActivity(), bonuses.toString());
        // Walks from the last element down, so the list ends up reversed: server entries [a, b, c]
        // become options [c, b, a], and seek bar step 1 maps to c.
        for (int i = bonuses.size() - 1; i >= 0; i--) {
          JsonObject bonusJson = bonuses.get(i).getAsJsonObject();
          int bonus = bonusJson.get("bonus").getAsInt();
          int rechargeValue = bonusJson.get("recharge_value").getAsInt();
          // Only recharge_value and bonus are read from each entry; the other two constructor
          // arguments are always 0 and 1.
          Bonus bonusObj = new Bonus(rechargeValue, bonus, 0, 1);
          options.add(bonusObj);
        }
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Passing null makes bindPlan size the seek bar from options, the list just filled,
            // instead of from a package.
            bindPlan(null);
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            getActivity().finish();
          }
        });
      }
    }
  }

  /**
   * Resets the selected, bonus and total labels to zero, then sets the seek bar maximum to the
   * number of tiers so that step 0 stays reserved for no selection. With three tiers the maximum
   * is 3 and steps 1 to 3 pick tiers 0 to 2. With a package it also shows the package's HD/SD
   * channel counts and daily rate; without one those labels show zeros.
   */
  private void bindPlan(TvPackage selectedPackage) {
    selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));
    bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs), 0));
    totalAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));

    if (selectedPackage != null) {
      selectedPlan = selectedPackage;
      channelCountView.setText(String.format(
          Locale.getDefault(),
          getString(R.string.text_hd_sd_channels),
          selectedPackage.getHdCount(),
          selectedPackage.getSdCount()
      ));
      ratePerDayView.setText(
          String.format(Locale.getDefault(), getString(R.string.text_rate_per_day), selectedPackage.getPricePerDay()));
      int totalOptions = 0;
      if (selectedPackage.getBonuses().size() > 0) {
        totalOptions = selectedPackage.getBonuses().size();
      }
      // Every rebind returns the bar to step 0, the no-selection step, so a tier left over from
      // the old list is never shown.
      amountSeekBar.setProgress(0);
      amountSeekBar.setMax(totalOptions);
    } else {
      amountSeekBar.setProgress(0);
      channelCountView.setText(String.format(
          Locale.getDefault(),
          getString(R.string.text_hd_sd_channels),
          0,
          0
      ));
      ratePerDayView.setText(String.format(Locale.getDefault(), getString(R.string.text_rate_per_day), 0.00));
      // An empty tier list gives a maximum of 0, which pins the bar at 0 and leaves the proceed
      // and Khalti buttons disabled.
      if (options.size() > 0) {
        amountSeekBar.setMax(options.size());
      } else {
        amountSeekBar.setMax(0);
      }
    }
  }

  /**
   * Posts a confirmed payment to RECHARGE_URL as form fields: the session token, the payment mode,
   * amount, reference and payment id, the bonus and the customer id. The outcome is shown in a
   * dialog. Every payment flow reaches here only after its own verification step. selectedOption
   * must be non-null, because its bonus amount is sent with the request.
   */
  private void submitRecharge(final PaymentDetails paymentDetails) {

    if (getActivity() != null && !isDetached() && !isRemoving()) {
      if (NetworkUtils.isConnected(getActivity(), 2)) {
        if (loadingDialog != null) {
          loadingDialog.show();
        }
        AppLog.log(TAG, "customer id::" + paymentDetails.getAmount());
        // The bonus is taken from whichever tier is selected at the time of this call, not from
        // paymentDetails.
        float bonus = selectedOption.getBonusAmount();
        AppLog.log("asdasd", "recharge url::" + ApiEndpoints.RECHARGE_URL);
        AppLog.log(TAG, "customer id::" + customerId);
        AppLog.log(TAG, "customer id::p" + paymentDetails.getPaymentMode());
        AppLog.log(TAG, "customer id::a" + paymentDetails.getAmount());
        AppLog.log(TAG, "customer id::bonus" + bonus);
        AppLog.log(TAG, "customer id::ref" + paymentDetails.getReferenceId());
        AppLog.log(TAG, "customer id::pid" + paymentDetails.getPaymentId());
        AppLog.log(TAG, "customer id::cus" + customerId);
        Ion.with(getActivity())
            .load(ApiEndpoints.RECHARGE_URL)
            .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
            .setBodyParameter("payment_mode", paymentDetails.getPaymentMode())
            .setBodyParameter("recharge_amount", paymentDetails.getAmount())
            .setBodyParameter("bonus_amount", String.valueOf(bonus))
            .setBodyParameter("reference_id", paymentDetails.getReferenceId())
            .setBodyParameter("payment_id", paymentDetails.getPaymentId())
            .setBodyParameter("customer_id", customerId)
            .asJsonObject()
            .withResponse()
            .setCallback(new FutureCallback<Response<JsonObject>>() {
              @Override
              public void onCompleted(Exception e, Response<JsonObject> response) {
                // The response can arrive after the user has left the screen; without this check
                // getActivity() would be null for the dialogs and setResult below.
                if (getActivity() != null && !isDetached() && !isRemoving()) {
                  if (loadingDialog != null) {
                    loadingDialog.dismiss();
                  }
                  if (e == null) {
                    if (response != null) {
                      try {
                        AppLog.log(TAG, "response code::" + response.getHeaders().code());
                        AppLog.log(TAG, "response:: " + String.valueOf(response.getResult()));
                        JsonObject mainObject = response.getResult();
                        // A body without ResponseCode shows no dialog at all, although the loading
                        // dialog has already been dismissed above.
                        if (mainObject.has("ResponseCode")) {
                          int responseCode = mainObject.get("ResponseCode").getAsInt();
                          Dialog dialog = null;
                          // Success is decided by ResponseCode 200 inside the JSON body, not by
                          // the HTTP status, which is only logged.
                          if (responseCode == 200) {
                            String responseDesc = null;
                            // The JsonNull check is needed because Gson's getAsString throws on a
                            // JSON null, and this branch falls back to a default success text
                            // instead.
                            if (mainObject.has("ResponseDescription")
                                && !mainObject.get("ResponseDescription")
                                .isJsonNull()) {
                              responseDesc =
                                  mainObject.get("ResponseDescription").getAsString();
                            }
                            if (TextUtils.isEmpty(responseDesc)) {
                              responseDesc = "Your account has been recharged successfully.";
                            }

                            // The expiry date goes back to the caller in the EXPIRY_DATE extra,
                            // and is an empty string when the server leaves it out.
                            String expiry = "";
                            if (mainObject.has("ExpiryDate")) {
                              expiry = mainObject.get("ExpiryDate").getAsString();
                            }
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("EXPIRY_DATE", expiry);
                            // Only a caller that opened this screen with position 0 receives
                            // RESULT_OK and the expiry extra; for other positions no result is set
                            // here.
                            if (position == 0) {
                              getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            }
                            final String finalResponseDesc = responseDesc;
                            // The dialog cannot be cancelled, so its OK button is the only way
                            // out, and pressing it finishes the activity with a slide animation.
                            dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(finalResponseDesc)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialogInterface, int i) {
                                    if (getActivity() != null && !isDetached() && !isRemoving()) {
                                      dialogInterface.dismiss();
                                      getActivity().finish();
                                      getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    }
                                  }
                                })
                                .setCancelable(false)
                                .create();
                          } else {
                            // Unlike the success branch, this one has no JsonNull check, so a null
                            // ResponseDescription throws into the catch below and shows the
                            // generic error message.
                            String responseDesc = null;
                            if (mainObject.has("ResponseDescription")) {
                              responseDesc =
                                  mainObject.get("ResponseDescription").getAsString();
                            }
                            if (TextUtils.isEmpty(responseDesc)) {
                              responseDesc = "Recharge failed.";
                            }
                            final String finalResponseDesc = responseDesc;
                            if (getActivity() != null && !isDetached() && !isRemoving()) {
                              dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                  .setMessage(finalResponseDesc)
                                  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                      dialogInterface.dismiss();
                                    }
                                  })
                                  .create();
                            } else {
                              return;
                            }

                          }
                          // The dialog is non-null here, because both branches above either assign
                          // it or return.
                          dialog.show();
                        }

                      } catch (Exception e1) {
                        // Missing fields or wrong JSON types in the response end here and show the
                        // generic error message in place of the server text.
                        e1.printStackTrace();
                        if (getActivity() != null && !isDetached() && !isRemoving()) {
                          new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                              .setMessage(getString(R.string.message_something_went_wrong))
                              .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                  dialogInterface.dismiss();
                                }
                              })
                              .create()
                              .show();
                        } else {
                          return;
                        }

                      }
                    } else {
                      // A completed request with no response object and no exception still gets
                      // the generic error dialog.
                      new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                          .setMessage(getString(R.string.message_something_went_wrong))
                          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                              dialogInterface.dismiss();
                            }
                          })
                          .create()
                          .show();
                    }
                  } else {
                    e.printStackTrace();
                    if (getActivity() != null && !isDetached() && !isRemoving()) {
                      new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                          .setMessage(getString(R.string.message_something_went_wrong))
                          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                              dialogInterface.dismiss();
                            }
                          })
                          .create()
                          .show();
                    } else {
                      return;
                    }

                  }
                }
              }
            });
      } else {
        // When offline, nothing is sent and the user is told there is no internet.
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
            .setMessage(getString(R.string.message_no_internet))
            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            })
            .create()
            .show();
      }
    }
  }

  /**
   * Confirms a Khalti token with the backend before recharging. The amount from startKhalti's
   * onSuccess is a whole number and is scaled by 100 again, so "500" is sent as "50000". On a
   * success flag of true it calls submitRecharge with the same details.
   */
  private void verifyKhaltiPayment(final PaymentDetails paymentDetails) {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      if (NetworkUtils.isConnected(getActivity(), 2)) {
        loadingDialog.show();
        AppLog.log(TAG, "verify khalti url::" + ApiEndpoints.KHALTI_VERIFY_URL);
        // parseInt needs an integer string; the Khalti path always provides one because
        // startKhalti builds it with long division.
        int amount = (Integer.parseInt(paymentDetails.getAmount()) * 100);
        Ion.with(getActivity())
            .load(ApiEndpoints.KHALTI_VERIFY_URL)
            .setBodyParameter("amount", String.valueOf(amount))
            .setBodyParameter("token", paymentDetails.getReferenceId())
            .asJsonObject().withResponse()
            .setCallback(new FutureCallback<Response<JsonObject>>() {
              @Override
              public void onCompleted(Exception e, Response<JsonObject> response) {
                if (getActivity() != null && !isDetached() && !isRemoving()) {
                  loadingDialog.dismiss();
                  if (e == null) {
                    if (response != null) {
                      try {
                        AppLog.log(TAG, "response code::" + response.getHeaders().code());
                        AppLog.log(TAG, "response:: " + String.valueOf(response.getResult()));
                        JsonObject mainObject = response.getResult();
                        // message is read before the success flag is checked, so a body with
                        // success but no message throws into the catch and shows the generic
                        // error.
                        if (mainObject.has("success")) {
                          String message = mainObject.get("message").getAsString();
                          if (mainObject.get("success").getAsBoolean() == true) {
                            // Only a success flag of true goes on to the recharge; false shows the
                            // server's message and stops.
                            submitRecharge(paymentDetails);
                          } else {
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                  }
                                })
                                .create()
                                .show();
                          }
                        }

                      } catch (Exception e1) {
                        e1.printStackTrace();
                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                            .setMessage(getString(R.string.message_something_went_wrong))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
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
                            public void onClick(DialogInterface dialogInterface, int i) {
                              dialogInterface.dismiss();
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
                          public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                          }
                        })
                        .create()
                        .show();
                  }
                }
              }
            });
      } else {
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
            .setMessage(getString(R.string.message_no_internet))
            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            })
            .create()
            .show();
      }
    }

  }

  /**
   * Applies a seek bar step. Step 0 clears selectedOption and the labels; step k of 1 or more
   * picks tier k-1 from the package's bonuses when a package was passed, or from options
   * otherwise. For example, with tiers [500 +0, 1000 +100], step 2 selects a recharge of 1000 with
   * a bonus of 100. updateTotals runs in both cases.
   */
  private void selectOption(int position) {
    if (position == 0) {
      selectedOption = null;
      selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));
      bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs), 0));
      // At step 0 the daily rate is restored from the package when there is one; without a package
      // the label keeps whatever bindPlan set.
      if (selectedPlan != null) {
        ratePerDayView.setText(String.format(
            Locale.getDefault(),
            getString(R.string.text_rate_per_day),
            selectedPlan.getPricePerDay()
        ));
      }
      updateTotals();
    } else {
      List<Bonus> bonuses;
      if (selectedPlan != null) {
        bonuses = selectedPlan.getBonuses();
      } else {
        bonuses = options;
      }
      // Compares each 1-based index with the step. A step larger than the list leaves the previous
      // selectedOption and labels untouched.
      for (int i = 1; i <= bonuses.size(); i++) {
        if (i == position) {
          Bonus option = bonuses.get(i - 1);
          selectedOption = option;
          selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), option.getRechargeValue()));
          bonusAmountView.setText(String.format(
              getString(R.string.text_bonus_amount_rs),
              option.getBonusAmount()
          ));
          updateTotals();
          break;
        }
      }
      // In Khalti mode the checkout config is rebuilt on every nonzero step, so the button charges
      // the amount now shown; step 0 keeps the last config, but the seek bar listener disables the
      // button.
      if (taskType == 2) {
        startKhalti();
      }
    }

  }

  /**
   * Looks up the eSewa transaction by its reference id on the verify URL, with fixed merchant
   * headers, and expects a JSON array whose first element holds a message object. successMessage
   * leads to submitRecharge; errorMessage or technicalErrorMessage is shown as a toast; any other
   * shape shows the generic error. It is reached through onPaymentSuccess.
   */
  private void verifyEsewaPayment(final PaymentDetails paymentDetails) {
    if (NetworkUtils.isConnected(getActivity(), 2)) {
      loadingDialog.show();
      String url = ApiEndpoints.getEsewaVerifyUrl()
          + paymentDetails.getReferenceId();
      AppLog.log(TAG, "verify esewa transaction url::" + url);
      Ion.with(getActivity())
          .load(url)
          .setHeader("Content-Type", "application/json")
          .setHeader("merchantId", "IRoWHwkcBgBZKBwHHg0WSzUYHB4AGRVJLywqLT4qNTEyMg==")
          .setHeader("merchantSecret", "BhwIWRIbAhcYCwcAFAldDwwKDRsKGgQ=")
          .asJsonArray()
          .withResponse()
          .setCallback(new FutureCallback<Response<JsonArray>>() {
            @Override
            public void onCompleted(Exception e, Response<JsonArray> response) {
              if (getActivity() != null && !isRemoving() && !isDetached()) {
                if (e == null) {
                  if (response != null) {
                    try {

                      JsonArray array = response.getResult();
                      // An empty array makes get(0) throw, which ends in the catch below with the
                      // generic error dialog.
                      JsonObject object = array.get(0).getAsJsonObject();
                      if (object != null) {
                        if (object.has("message")) {
                          JsonObject messageObject = object.getAsJsonObject("message");
                          if (messageObject.has("successMessage")) {
                            String successMessage = messageObject.get("successMessage").getAsString();
                            Log.e(RechargeFragment.class.getSimpleName(), "message:: " + successMessage);
                            Toast.makeText(getContext(), successMessage, Toast.LENGTH_SHORT).show();
                            if (object.has("productId")) {
                              AppLog.log(TAG, "productId ::" + object.get("productId").getAsString());
                            }
                            if (object.has("productName")) {
                              AppLog.log(TAG, "productName ::" + object.get("productName").getAsString());
                            }
                            if (object.has("totalAmount")) {
                              AppLog.log(TAG, "totalAmount ::" + object.get("totalAmount").getAsFloat());
                            }
                            // The transactionDetails fields are only logged; the recharge uses the
                            // paymentDetails received from the payment callback.
                            if (object.has("transactionDetails")) {
                              JsonObject transactionObject = object.getAsJsonObject("transactionDetails");
                              AppLog.log(TAG, "date ::" + transactionObject.get("date").getAsString());
                              AppLog.log(TAG, "referenceId ::" + transactionObject.get("referenceId").getAsString());
                              AppLog.log(TAG, "status ::" + transactionObject.get("status").getAsString());
                            }
                            // Only the successMessage branch posts the recharge; both error
                            // branches stop after the toast.
                            submitRecharge(paymentDetails);
                          } else if (messageObject.has("errorMessage")) {
                            String errorMessage = messageObject.get("errorMessage").getAsString();
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                          } else if (messageObject.has("technicalErrorMessage")) {
                            String technicalErrorMessage = messageObject.get("technicalErrorMessage").getAsString();
                            Toast.makeText(getContext(), technicalErrorMessage, Toast.LENGTH_SHORT).show();
                          } else {
                            Log.e(RechargeFragment.class.getSimpleName(), "message:: err0r 1" + object);
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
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
                                public void onClick(DialogInterface dialogInterface, int i) {
                                  dialogInterface.dismiss();
                                }
                              })
                              .create()
                              .show();
                        }
                      } else {
                        Toast.makeText(getActivity(), "Transaction response is empty.", Toast.LENGTH_SHORT).show();
                      }

                      loadingDialog.dismiss();
                    } catch (Exception e1) {
                      e1.printStackTrace();
                      loadingDialog.dismiss();
                      new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                          .setMessage(getString(R.string.message_something_went_wrong))
                          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                              dialogInterface.dismiss();
                            }
                          })
                          .create()
                          .show();
                    }
                  } else {
                    loadingDialog.dismiss();
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage("Empty result")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                          }
                        })
                        .create()
                        .show();
                  }
                } else {
                  loadingDialog.dismiss();
                  new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                      .setMessage(getString(R.string.message_something_went_wrong))
                      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                          dialogInterface.dismiss();
                        }
                      })
                      .create()
                      .show();
                }
              }
            }
          });

    } else {
      new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
          .setMessage(getString(R.string.message_no_internet))
          .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
            }
          })
          .create()
          .show();
    }
  }

  /**
   * Final step of the ConnectIps flow: posts the reference returned by ConnectIpsActivity to
   * VERIFY_PAYMENT_URL. If success is true and a message is present, it builds PaymentDetails from
   * the response and calls submitRecharge.
   */
  private void verifyPaymentReference(String refID) {
    if (NetworkUtils.isConnected(getContext(), 2)) {
      if (loadingDialog != null) {
        loadingDialog.show();
      }
      Ion.with(getContext())
          .load(ApiEndpoints.VERIFY_PAYMENT_URL)
          .setBodyParameter("referenceId", refID)
          .asJsonObject()
          .setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
              if (loadingDialog != null) {
                loadingDialog.dismiss();
              }
              if (e == null) {
                if (result != null) {
                  try {
                    AppLog.log(TAG, "result:: " + result.toString());
                    if (result.has("success") && result.get("success").getAsBoolean()) {
                      if (result.has("message")) {
                        String message = result.get("message").getAsString();
                        // amt is scaled down by 100 through a float, so 50000 becomes "500.0", and
                        // the string keeps the decimal part.
                        String amt = String.valueOf(Float.valueOf(result.get("amt").getAsFloat()) / 100);
                        String rid = result.get("rid").getAsString();
                        String payment_mode = result.get("payment_mode").getAsString();
                        String oid = result.get("oid").getAsString();
                        String reason = result.get("message").getAsString();

                        Log.e("amt", "amt" + amt);
                        PaymentDetails paymentDetails = new PaymentDetails();
                        paymentDetails.setAmount(amt);
                        paymentDetails.setReferenceId(rid);
                        paymentDetails.setPaymentMode(payment_mode);
                        paymentDetails.setMessage(message);
                        // rid is used as both the reference id and the payment id in the recharge
                        // request.
                        paymentDetails.setPaymentId(rid);

                        submitRecharge(paymentDetails);
                      } else {
                        Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                      }
                    } else {
                      // Any body without success set to true is reported to the user as a
                      // cancelled payment.
                      Toast.makeText(getContext(), "Payment is Cancelled", Toast.LENGTH_SHORT).show();
                    }
                  } catch (JsonParseException e1) {
                    e1.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                  }
                } else {
                  Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
              } else {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
              }
            }
          });
    } else {
      Toast.makeText(getContext(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Asks the backend to open a ConnectIps transaction for the selected tier. It then starts
   * ConnectIpsActivity with the returned fields under request code 1000, which onActivityResult
   * routes to verifyPaymentReference. selectedOption must be set, because its recharge value is
   * read before the connectivity check.
   */
  private void submitConnectIps() {
    String rememberToken = SessionPrefs.getAccessToken(getActivity());
    // Get access to the default SharedPreferences
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    String app_version_id = getAppVersionName();
    // The amount is scaled by 100 as an integer, so a recharge of 1000 is sent as "100000".
    String pa = String.valueOf(selectedOption.getRechargeValue() * 100);
    if (NetworkUtils.isConnected(getContext(), 2)) {
      if (loadingDialog != null) {
        loadingDialog.show();
      }
      Ion.with(getContext())
          .load(ApiEndpoints.BASE_URL + "api/postConnectIps")
          .setBodyParameter("txnAmt", pa)
          .setBodyParameter("customer_id", customerId)
          .setBodyParameter("redirect_to", "recharge")
          .setBodyParameter("remember_token", rememberToken)
          .setBodyParameter("app_version_id", app_version_id)
          .setBodyParameter("device", "android")
          .asJsonObject()
          .setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
              if (loadingDialog != null) {
                loadingDialog.dismiss();
              }
              if (e == null) {
                if (result != null) {
                  try {
                    AppLog.log(TAG, "result:: " + result.toString());
                    if (result.has("success")) {
                      boolean success = result.get("success").getAsBoolean();
                      if (success == true) {
                        // The transaction fields are read from the key "mesage" exactly as spelled
                        // here, so it must match the server's key.
                        JsonObject object = result.getAsJsonObject("mesage");
                        String txnAmt = object.get("txnAmt").getAsString();
                        String customer_id = object.get("customer_id").getAsString();
                        String remember_token = object.get("remember_token").getAsString();
                        String merchantId = object.get("merchantId").getAsString();
                        String appId = object.get("appId").getAsString();
                        String appName = object.get("appName").getAsString();
                        String date = object.get("date").getAsString();
                        String txnId = object.get("txnId").getAsString();
                        String token = object.get("token").getAsString();

                        Log.e("message", "message" + txnAmt);
                        Intent i = null;
                        try {
                          i = new Intent(getContext(), ConnectIpsActivity.class);
                          i.putExtra("txnAmt", txnAmt);
                          i.putExtra("customer_id", customer_id);
                          i.putExtra("remember_token", remember_token);
                          i.putExtra("merchantId", merchantId);
                          i.putExtra("appId", appId);
                          i.putExtra("appName", appName);
                          i.putExtra("date", date);
                          i.putExtra("txnId", txnId);
                          i.putExtra("token", token);
                        } catch (JsonParseException e1) {
                          e1.printStackTrace();
                          Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                          return;
                        }
                        // The activity result arrives in onActivityResult with request code 1000
                        // and the reference in the urlString extra.
                        startActivityForResult(i, 1000);
                      } else {
                        // When success is false, the server's message is preferred over the
                        // generic text if it is present.
                        if (result.has("message")) {
                          Toast.makeText(getContext(), result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        } else {
                          Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                      }
                    } else {
                      if (result.has("message")) {
                        Toast.makeText(getContext(), result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                      } else {
                        Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                      }
                    }
                  } catch (JsonParseException e1) {
                    e1.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                  }
                } else {
                  Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
              } else {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
              }
            }
          });
    } else {
      Toast.makeText(getContext(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Fetches the bonus tiers when no package was passed. A non-empty array is handed to loadOptions
   * on a new worker thread; an empty array closes the activity; a request error, or being offline,
   * falls back to loadCachedPlans.
   */
  private void loadBonuses() {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      if (NetworkUtils.isConnected(getActivity(), 2)) {
        loadingDialog.show();
        Ion.with(getActivity())
            .load(ApiEndpoints.PACKAGES_URL)
            .asJsonArray()
            .setCallback(new FutureCallback<JsonArray>() {
              @Override
              public void onCompleted(Exception e, final JsonArray bonuses) {
                if (getActivity() != null && !isDetached() && !isRemoving()) {
                  // The spinner is dismissed before the branches below, so it closes on success,
                  // on failure and on the cached fallback.
                  loadingDialog.dismiss();
                  if (e == null && bonuses != null) {
                    AppLog.log(TAG, "response:: " + bonuses.toString());
                    // loadOptions runs off the main thread here and posts its view updates back
                    // with runOnUiThread.
                    new Thread(new Runnable() {
                      @Override
                      public void run() {
                        if (bonuses.size() > 0) {
                          loadOptions(bonuses);
                        } else {
                          getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              getActivity().finish();
                            }
                          });
                        }
                      }
                    }).start();
                  } else {
                    loadCachedPlans();
                  }
                }

              }
            });
      } else {
        loadCachedPlans();
      }
    }
  }

  /**
   * Starts an IMEPayment transaction for the selected tier, with a reference made of a fixed
   * prefix and the order timestamp. In the callback, code 100 is handled as success and leads to
   * submitRecharge with mode "imePay"; any other code shows its description in a dialog. When
   * detached or offline the method returns without any message.
   */
  private void startImePay() {
    if (getActivity() != null && !isDetached() && !isRemoving() && NetworkUtils.isConnected(getActivity(), 2)) {
      String amount = String.valueOf(selectedOption.getRechargeValue());
      String ref_id = String.format("AcmeTV%s", DateFormatter.getOrderTimestamp());
      IMEPayment imepay = new IMEPayment(getActivity(), IMEPayment.Environment.LIVE);
      AppLog.log(TAG, "merchantCode::" + "MERCHANT_CODE");
      AppLog.log(TAG, "merchantName::" + "Acme TV");
      AppLog.log(TAG, "transRecordingUrl::" + ApiEndpoints.BASE_URL + "api/imepayTRURL");
      AppLog.log(TAG, "module::" + "MODULE");
      AppLog.log(TAG, "amount::" + amount);
      AppLog.log(TAG, "merchantUsername::" + "MERCHANT_USERNAME");
      AppLog.log(TAG, "refId::" + ref_id);
      try {
        imepay.performPayment(
            "MERCHANT_CODE",
            "Acme TV",
            ApiEndpoints.BASE_URL + "api/imepayTRURL",
            amount,
            ref_id,
            "MODULE",
            "MERCHANT_USERNAME",
            "MERCHANT_PASSWORD", new IMEPaymentCallback() {
              @Override
              public void onTransactionComplete(
                  int responseCode,
                  String description,
                  String tranId,
                  String msisdn,
                  String amount,
                  String refId
              ) {
                AppLog.log(TAG, "response coe::" + responseCode + "response desc::" + description);
                if (getActivity() != null && !isDetached() && !isRemoving()) {
                  if (responseCode == 100) {
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                    PaymentDetails paymentDetails = new PaymentDetails();
                    // amount and refId here are the callback parameters, which hide the local
                    // amount computed above, so the recharge uses the values the payment reports.
                    paymentDetails.setAmount(amount);
                    paymentDetails.setReferenceId(refId);
                    paymentDetails.setPaymentMode("imePay");
                    paymentDetails.setMessage(description);
                    paymentDetails.setPaymentId(tranId);
                    submitRecharge(paymentDetails);
                  } else {
                    new AlertDialog.Builder(getActivity())
                        .setMessage(description)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                          }
                        })
                        .create()
                        .show();
                  }
                }

              }
            }

        );

      } catch (Exception e) {
        // A failure to start the payment is only logged; the screen stays as it is.
        e.printStackTrace();
      }
    }

  }


  /**
   * Builds a Booking for the selected tier and a Khalti Config from it, then attaches the config
   * to khaltiButton; the checkout itself starts when the user taps that button. The Config amount
   * is the order's total cost times 100. onSuccess divides the reported amount back by 100 with
   * long division, so 50000 becomes "500", and then hands the token to verifyKhaltiPayment.
   */
  private void startKhalti() {
    order = new Booking(0, selectedOption.getRechargeValue(),
        0, selectedOption.getRechargeValue(),
        String.format("DH-%s-%s", customerId, DateFormatter.getOrderTimestamp()));
    AppLog.log(TAG, "total cost:: " + (long) order.getTotalCost());
    Config config = new Config("YOUR_KHALTI_PUBLIC_KEY", order.getOrderId(), "Acme TV",
        ApiEndpoints.getKhaltiReturnUrl(), Long.valueOf(order.getTotalCost() * 100), new OnCheckOutListener() {
          @Override
          public void onError(String s, String s1) {
            // Errors are logged and shown as a toast with the second argument; no recharge is
            // attempted.
            Log.i(s, s1);
            Toast.makeText(getActivity(), s1, Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onSuccess(HashMap<String, Object> hashMap) {
            Log.i("Payment confirmed", "" + hashMap);
            Toast.makeText(getActivity(), "payment success", Toast.LENGTH_SHORT).show();
            PaymentDetails paymentDetails = new PaymentDetails();
            paymentDetails.setMessage(hashMap.toString());
            // Long division drops any remainder, so 50050 would also become "500".
            paymentDetails.setAmount(String.valueOf((Long.parseLong(String.valueOf(hashMap.get("amount")))) / 100));
            paymentDetails.setPaymentId(String.valueOf(hashMap.get("token")));
            paymentDetails.setPaymentMode("Khalti");
            // The token is used as both the payment id and the reference id; verifyKhaltiPayment
            // sends it as the token field.
            paymentDetails.setReferenceId(String.valueOf(hashMap.get("token")));
            AppLog.log(TAG, "oid::" + order.getOrderId());
            verifyKhaltiPayment(paymentDetails);
          }
        });

    khaltiButton.setCheckOutConfig(config);
  }

  /**
   * Offline fallback that reuses the bonus array cached by loadOptions. With an empty cache there
   * is nothing to choose from, so a no-internet dialog is shown and its OK closes the activity.
   */
  private void loadCachedPlans() {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      String cachedBonuses = SessionPrefs.getBonuses(getActivity());
      if (!TextUtils.isEmpty(cachedBonuses)) {
        // The cached string is exactly the array that loadOptions stored, so parsing it as an
        // array matches that format.
        JsonArray bonuses = new JsonParser().parse(cachedBonuses).getAsJsonArray();
        loadOptions(bonuses);
      } else {
        new AlertDialog.Builder(getActivity())
            .setMessage(getString(R.string.message_no_internet))
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                if (getActivity() != null && !isDetached() && !isRemoving()) {
                  getActivity().finish();
                }
              }
            })
            .create()
            .show();
      }
    }

  }

  /**
   * Starts payment through EsewaPayment with this fragment as both host and listener and request
   * code 23456. onActivityResult matches that code to forward the result back to esewaPayment. The
   * order id uses the same DH-<customerId>-<timestamp> format as Khalti.
   */
  private void startEsewa() {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      if (NetworkUtils.isConnected(getActivity(), 2)) {
        order = new Booking(0, selectedOption.getRechargeValue(),
            0, selectedOption.getRechargeValue(),
            String.format("DH-%s-%s", customerId, DateFormatter.getOrderTimestamp()));
        AppLog.log(TAG, "dateTime:: " + order.getOrderId());
        esewaPayment = new EsewaPayment(this, order, this, 23456);
        try {
          esewaPayment.startPayment();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
            .setMessage(getString(R.string.message_no_internet))
            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            })
            .create()
            .show();
      }

    }

  }

  /**
   * Recomputes the total for the current seek bar step as tier k-1's recharge plus its bonus: 1000
   * + 100 gives 1100, which is shown and stored as the int "totalAmount" in the default
   * SharedPreferences. Step 0 zeroes the labels. It reads the step from the bar itself, so it must
   * run after the bar's progress is set, which holds when it is called from onProgressChanged.
   */
  private void updateTotals() {
    if (amountSeekBar.getProgress() > 0) {
      // The list is chosen by the same rule as in selectOption, so the label and the selected tier
      // always come from the same source.
      List<Bonus> bonuses = new ArrayList<>();
      if (selectedPlan != null) {
        bonuses = selectedPlan.getBonuses();
      } else {
        bonuses = options;
      }
      Bonus selectedOption = bonuses.get(amountSeekBar.getProgress() - 1);
      int totalAmount = selectedOption.getRechargeValue() + selectedOption.getBonusAmount();
      totalAmountView.setText(String.format(getString(R.string.text_nrs_price), totalAmount));
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("totalAmount", totalAmount);
      editor.apply();
    } else {
      selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));
      bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs), 0));
      totalAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));
    }
  }

  @Override
  public void onPaymentSuccess(PaymentDetails paymentDetails) {
    AppLog.log(TAG, "on payment success" + paymentDetails.getReferenceId());

    verifyEsewaPayment(paymentDetails);
  }

  @Override
  public void onPaymentFailure() {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      AppLog.log(TAG, "on payment error");
      new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
          .setMessage(getString(R.string.messsage_payment_failure))
          .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
            }
          })
          .create()
          .show();
    }

  }

  /**
   * Returns the installed versionName, sent as app_version_id in submitConnectIps, or "not
   * available" if the package lookup fails.
   */
  public String getAppVersionName() {
    Context context = getContext();
    PackageManager manager = context.getPackageManager();
    String appVersionName = "not available";
    String appPackageName = context.getPackageName();
    try {
      appVersionName = manager.getPackageInfo(appPackageName, 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return appVersionName;
  }

  /**
   * Routes activity results. Code 1000 from ConnectIpsActivity passes the urlString extra to
   * verifyPaymentReference when the result is OK. Code 23456 from EsewaPayment is forwarded to
   * esewaPayment when OK and otherwise reported as cancelled. Other codes go to the superclass.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1000:
        if (resultCode == Activity.RESULT_OK) {
          verifyPaymentReference(data.getStringExtra("urlString"));
        }
        break;

      case 23456:
        AppLog.log(TAG, "on activity result:: request code esewa payment");
        if (resultCode == Activity.RESULT_OK) {
          esewaPayment.onActivityResult(requestCode, data);
        } else {
          Toast.makeText(getActivity(), "Transaction cancelled!!", Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }

  }

  @Override
  public void onClick(View view) {
    // Only the proceed button is handled. Khalti mode is not dispatched here, because in that mode
    // the proceed button becomes the Khalti button's custom view and is never given this listener.
    switch (view.getId()) {
      case R.id.btn_proceed:
        // A tier must be chosen first, because every flow reads selectedOption's recharge value.
        if (selectedOption != null) {
          if (taskType == 1) {
            startEsewa();
          } else if (taskType == 3) {
            startImePay();
          } else if (taskType == 4) {
            submitConnectIps();
          }
        } else {
          Toast.makeText(getActivity(), "Please select amount", Toast.LENGTH_SHORT).show();
        }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      selectedPlan = getArguments().getParcelable(EXTRA_PACKAGE);
      taskType = getArguments().getInt(EXTRA_TASK_ID);
      customerId = getArguments().getString(EXTRA_CUSTOMER_ID);
      position = getArguments().getInt(EXTRA_POSITION);
      AppLog.log(TAG, "customer id::" + customerId);
      AppLog.log(TAG, "position::" + position);
    }
    options = new ArrayList<>();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_recharge, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      loadingDialog = new ProgressDialog2(getActivity());
    }
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setCancelable(false);
    channelCountView = view.findViewById(R.id.tv_channel_count);
    selectedAmountView = view.findViewById(R.id.tv_selected_amount);
    bonusAmountView = view.findViewById(R.id.tv_bonus_amount);
    ratePerDayView = view.findViewById(R.id.tv_price_per_month);
    totalAmountView = view.findViewById(R.id.tv_total_amount);
    amountSeekBar = view.findViewById(R.id.seekBar_amount);
    TextView subscribedPackage = view.findViewById(R.id.tv_subscribed_package);

    // With a package its title is shown; otherwise the stored customer's package name is shown and
    // the tiers are fetched from the server.
    if (selectedPlan != null) {
      subscribedPackage.setText(!TextUtils.isEmpty(selectedPlan.getTitle()) ?
          selectedPlan.getTitle() : "N/A");
    } else {
      CustomerInfo info = SessionPrefs.getCustomerInfo(getActivity());
      if (!TextUtils.isEmpty(info.getPackageName())) {
        subscribedPackage.setText(info.getPackageName());
      } else {
        subscribedPackage.setText("N/A");
      }
      loadBonuses();
    }
    // Callers that pass a non-zero position hide the subscribed package row.
    if (position != 0) {
      View subscribedPackageView = view.findViewById(R.id.tr_subscribed_package);
      subscribedPackageView.setVisibility(View.GONE);
    }
    bindPlan(selectedPlan);

    // Registered after bindPlan, so the first rebind does not reach selectOption. The buttons it
    // toggles are assigned a few lines below, before the user can move the bar.
    amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        int progress = Math.round(i);
        selectOption(progress);
        // Now update the progress
        seekBar.setProgress(progress);
        // selectOption runs first so the selection and totals are updated before the buttons
        // change; both buttons are enabled only on a nonzero step.
        khaltiButton.setEnabled(progress > 0);
        proceedButton.setEnabled(progress > 0);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    LinearLayout mainLayout = view.findViewById(R.id.ll_main);
    proceedButton = view.findViewById(R.id.btn_proceed);
    khaltiButton = view.findViewById(R.id.khalti_button);
    // Modes 1, 3 and 4 give the proceed button this fragment as its click listener and hide the
    // Khalti button. Mode 2 moves the proceed button inside khaltiButton as its custom view, and
    // it stays disabled until a tier is chosen.
    if (taskType == 1) {
      proceedButton.setOnClickListener(this);
      khaltiButton.setVisibility(View.GONE);
    } else if (taskType == 2) {
      mainLayout.removeView(proceedButton);
      khaltiButton.setCustomView(proceedButton);
      khaltiButton.setEnabled(false);
    } else if (taskType == 3) {
      proceedButton.setOnClickListener(this);
      khaltiButton.setVisibility(View.GONE);

    } else if (taskType == 4) {
      proceedButton.setOnClickListener(this);
      khaltiButton.setVisibility(View.GONE);
    }
    // Proceed always starts disabled, whatever the mode, because no tier is selected at step 0.
    proceedButton.setEnabled(false);
  }
}
