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

public class RechargeFragment extends Fragment
    implements View.OnClickListener, PaymentListener {
  private static final String TAG = RechargeFragment.class.getSimpleName();
  public static String EXTRA_PACKAGE = "EXTRA_PACKAGE";
  public static String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";
  public static String EXTRA_POSITION = "EXTRA_POSITION";
  public static String EXTRA_TASK_ID = "EXTRA_TASK_ID";
  private int taskType = 1;
  private TextView channelCountView, selectedAmountView, bonusAmountView, pricePerMonthView, totalAmountView;
  private AppCompatSeekBar amountSeekBar;
  private List<Bonus> options;
  private TvPackage selectedPlan;
  private Bonus selectedOption;
  private ProgressDialog2 loadingDialog;
  private EsewaPayment esewaPayment;
  private Booking order;
  private String customerId = "";
  private Button proceedButton;
  private KhaltiButton khaltiButton;
  private int position = 0;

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

  private void loadOptions(final c.b.c.i_2 packages) {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      try {
        SessionPrefs.setBonuses(getActivity(), packages.toString());
        for (int i = packages.size() - 1; i >= 0; i--) {
          c.b.c.o packageObject = packages.get(i).f();
          int bonus = packageObject.a("bonus").d();
          int rechargeValue = packageObject.a("recharge_value").d();
          Bonus bonusObj = new Bonus(rechargeValue, bonus, 0, 1);
          options.add(bonusObj);
        }
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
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

  private void bindPlan(TvPackage selectedPackage) {
    selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));
    bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs), 0));
    totalAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));

    if (selectedPackage != null) {
      selectedPlan = selectedPackage;
      channelCountView.setText(String.format(
          Locale.getDefault(),
          getString(R.string.text_hd_sd_channels),
          selectedPackage.getHdChannelCount(),
          selectedPackage.getSdChannelCount()
      ));
      pricePerMonthView.setText(
          String.format(Locale.getDefault(), getString(R.string.text_rate_per_day), selectedPackage.getRatePerDay()));
      int totalOptions = 0;
      if (selectedPackage.getBonuses().size() > 0) {
        totalOptions = selectedPackage.getBonuses().size();
      }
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
      pricePerMonthView.setText(String.format(Locale.getDefault(), getString(R.string.text_rate_per_day), 0.00));
      if (options.size() > 0) {
        amountSeekBar.setMax(options.size());
      } else {
        amountSeekBar.setMax(0);
      }
    }
  }

  private void submitRecharge(final PaymentDetails paymentDetails) {

    if (getActivity() != null && !isDetached() && !isRemoving()) {
      if (NetworkUtils.isConnected(getActivity(), 2)) {
        if (loadingDialog != null) {
          loadingDialog.show();
        }
        AppLog.log(TAG, "customer id::" + paymentDetails.getAmount());
        float bonus = selectedOption.getBonusAmount();
        AppLog.log("asdasd", "recharge url::" + ApiEndpoints.RECHARGE_URL);
        AppLog.log(TAG, "customer id::" + customerId);
        AppLog.log(TAG, "customer id::p" + paymentDetails.getPaymentMode());
        AppLog.log(TAG, "customer id::a" + paymentDetails.getAmount());
        AppLog.log(TAG, "customer id::bonus" + bonus);
        AppLog.log(TAG, "customer id::ref" + paymentDetails.getReferenceId());
        AppLog.log(TAG, "customer id::pid" + paymentDetails.getPaymentId());
        AppLog.log(TAG, "customer id::cus" + customerId);
        c.c.b.k.c(getActivity())
            .a(ApiEndpoints.RECHARGE_URL)
            .b("remember_token", SessionPrefs.getAccessToken(getActivity()))
            .b("payment_mode", paymentDetails.getPaymentMode())
            .b("recharge_amount", paymentDetails.getAmount())
            .b("bonus_amount", String.valueOf(bonus))
            .b("reference_id", paymentDetails.getReferenceId())
            .b("payment_id", paymentDetails.getPaymentId())
            .b("customer_id", customerId)
            .d()
            .a()
            .b(new c.c.a.c0.f_2<c.c.b.y<c.b.c.o>>() {
              @Override
              public void a(Exception e, c.c.b.y<c.b.c.o> response) {
                if (getActivity() != null && !isDetached() && !isRemoving()) {
                  if (loadingDialog != null) {
                    loadingDialog.dismiss();
                  }
                  if (e == null) {
                    if (response != null) {
                      try {
                        AppLog.log(TAG, "response code::" + response.b().a());
                        AppLog.log(TAG, "response:: " + String.valueOf(response.c()));
                        c.b.c.o mainObject = response.c();
                        if (mainObject.d("ResponseCode")) {
                          int responseCode = mainObject.a("ResponseCode").d();
                          Dialog dialog = null;
                          if (responseCode == 200) {
                            String responseDesc = null;
                            if (mainObject.d("ResponseDescription")
                                && !mainObject.a("ResponseDescription")
                                .o()) {
                              responseDesc =
                                  mainObject.a("ResponseDescription").m();
                            }
                            if (TextUtils.isEmpty(responseDesc)) {
                              responseDesc = "Your account has been recharged successfully.";
                            }

                            String expiry = "";
                            if (mainObject.d("ExpiryDate")) {
                              expiry = mainObject.a("ExpiryDate").m();
                            }
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("EXPIRY_DATE", expiry);
                            if (position == 0) {
                              getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            }
                            final String finalResponseDesc = responseDesc;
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
                            String responseDesc = null;
                            if (mainObject.d("ResponseDescription")) {
                              responseDesc =
                                  mainObject.a("ResponseDescription").m();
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
                          dialog.show();
                        }

                      } catch (Exception e1) {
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

  private void verifyKhaltiPayment(final PaymentDetails paymentDetails) {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      if (NetworkUtils.isConnected(getActivity(), 2)) {
        loadingDialog.show();
        AppLog.log(TAG, "verify khalti url::" + ApiEndpoints.KHALTI_VERIFY_URL);
        int amount = (Integer.parseInt(paymentDetails.getAmount()) * 100);
        c.c.b.k.c(getActivity())
            .a(ApiEndpoints.KHALTI_VERIFY_URL)
            .b("amount", String.valueOf(amount))
            .b("token", paymentDetails.getReferenceId())
            .d().a()
            .b(new c.c.a.c0.f_2<c.c.b.y<c.b.c.o>>() {
              @Override
              public void a(Exception e, c.c.b.y<c.b.c.o> response) {
                if (getActivity() != null && !isDetached() && !isRemoving()) {
                  loadingDialog.dismiss();
                  if (e == null) {
                    if (response != null) {
                      try {
                        AppLog.log(TAG, "response code::" + response.b().a());
                        AppLog.log(TAG, "response:: " + String.valueOf(response.c()));
                        c.b.c.o mainObject = response.c();
                        if (mainObject.d("success")) {
                          String message = mainObject.a("message").m();
                          if (mainObject.a("success").a() == true) {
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

  private void selectOption(int position) {
    if (position == 0) {
      selectedOption = null;
      selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));
      bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs), 0));
      if (selectedPlan != null) {
        pricePerMonthView.setText(String.format(
            Locale.getDefault(),
            getString(R.string.text_rate_per_day),
            selectedPlan.getRatePerDay()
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
      if (taskType == 2) {
        startKhalti();
      }
    }

  }

  private void verifyEsewaPayment(final PaymentDetails paymentDetails) {
    if (NetworkUtils.isConnected(getActivity(), 2)) {
      loadingDialog.show();
      String url = ApiEndpoints.getEsewaVerifyUrl()
          + paymentDetails.getReferenceId();
      AppLog.log(TAG, "verify esewa transaction url::" + url);
      c.c.b.k.c(getActivity())
          .a(url)
          .c("Content-Type", "application/json")
          .c("merchantId", "IRoWHwkcBgBZKBwHHg0WSzUYHB4AGRVJLywqLT4qNTEyMg==")
          .c("merchantSecret", "BhwIWRIbAhcYCwcAFAldDwwKDRsKGgQ=")
          .c()
          .a()
          .b(new c.c.a.c0.f_2<c.c.b.y<c.b.c.i_2>>() {
            @Override
            public void a(Exception e, c.c.b.y<c.b.c.i_2> response) {
              if (getActivity() != null && !isRemoving() && !isDetached()) {
                if (e == null) {
                  if (response != null) {
                    try {

                      c.b.c.i_2 array = response.c();
                      c.b.c.o object = array.get(0).f();
                      if (object != null) {
                        if (object.d("message")) {
                          c.b.c.o messageObject = object.c("message");
                          if (messageObject.d("successMessage")) {
                            String successMessage = messageObject.a("successMessage").m();
                            Log.e(RechargeFragment.class.getSimpleName(), "message:: " + successMessage);
                            Toast.makeText(getContext(), successMessage, Toast.LENGTH_SHORT).show();
                            if (object.d("productId")) {
                              AppLog.log(TAG, "productId ::" + object.a("productId").m());
                            }
                            if (object.d("productName")) {
                              AppLog.log(TAG, "productName ::" + object.a("productName").m());
                            }
                            if (object.d("totalAmount")) {
                              AppLog.log(TAG, "totalAmount ::" + object.a("totalAmount").c());
                            }
                            if (object.d("transactionDetails")) {
                              c.b.c.o transactionObject = object.c("transactionDetails");
                              AppLog.log(TAG, "date ::" + transactionObject.a("date").m());
                              AppLog.log(TAG, "referenceId ::" + transactionObject.a("referenceId").m());
                              AppLog.log(TAG, "status ::" + transactionObject.a("status").m());
                            }
                            submitRecharge(paymentDetails);
                          } else if (messageObject.d("errorMessage")) {
                            String errorMessage = messageObject.a("errorMessage").m();
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                          } else if (messageObject.d("technicalErrorMessage")) {
                            String technicalErrorMessage = messageObject.a("technicalErrorMessage").m();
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

  private void verifyPaymentReference(String refID) {
    if (NetworkUtils.isConnected(getContext(), 2)) {
      if (loadingDialog != null) {
        loadingDialog.show();
      }
      c.c.b.k.c(getContext())
          .a(ApiEndpoints.VERIFY_PAYMENT_URL)
          .b("referenceId", refID)
          .d()
          .b(new c.c.a.c0.f_2<c.b.c.o>() {
            @Override
            public void a(Exception e, c.b.c.o result) {
              if (loadingDialog != null) {
                loadingDialog.dismiss();
              }
              if (e == null) {
                if (result != null) {
                  try {
                    AppLog.log(TAG, "result:: " + result.toString());
                    if (result.d("success") && result.a("success").a()) {
                      if (result.d("message")) {
                        String message = result.a("message").m();
                        String amt = String.valueOf(Float.valueOf(result.a("amt").c()) / 100);
                        String rid = result.a("rid").m();
                        String payment_mode = result.a("payment_mode").m();
                        String oid = result.a("oid").m();
                        String reason = result.a("message").m();

                        Log.e("amt", "amt" + amt);
                        PaymentDetails paymentDetails = new PaymentDetails();
                        paymentDetails.setAmount(amt);
                        paymentDetails.setReferenceId(rid);
                        paymentDetails.setPaymentMode(payment_mode);
                        paymentDetails.setMessage(message);
                        paymentDetails.setPaymentId(rid);

                        submitRecharge(paymentDetails);
                      } else {
                        Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                      }
                    } else {
                      Toast.makeText(getContext(), "Payment is Cancelled", Toast.LENGTH_SHORT).show();
                    }
                  } catch (c.b.c.m e1) {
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

  private void submitConnectIps() {
    String refId = SessionPrefs.getAccessToken(getActivity());
    // Get access to the default SharedPreferences
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    String app_version_id = getAppVersionName();
    String pa = String.valueOf(selectedOption.getRechargeValue() * 100);
    if (NetworkUtils.isConnected(getContext(), 2)) {
      if (loadingDialog != null) {
        loadingDialog.show();
      }
      c.c.b.k.c(getContext())
          .a("https://admin.acmetv.example/api/postConnectIps")
          .b("txnAmt", pa)
          .b("customer_id", customerId)
          .b("redirect_to", "recharge")
          .b("remember_token", refId)
          .b("app_version_id", app_version_id)
          .b("device", "android")
          .d()
          .b(new c.c.a.c0.f_2<c.b.c.o>() {
            @Override
            public void a(Exception e, c.b.c.o result) {
              if (loadingDialog != null) {
                loadingDialog.dismiss();
              }
              if (e == null) {
                if (result != null) {
                  try {
                    AppLog.log(TAG, "result:: " + result.toString());
                    if (result.d("success")) {
                      boolean success = result.a("success").a();
                      if (success == true) {
                        c.b.c.o object = result.c("mesage");
                        String txnAmt = object.a("txnAmt").m();
                        String customer_id = object.a("customer_id").m();
                        String remember_token = object.a("remember_token").m();
                        String merchantId = object.a("merchantId").m();
                        String appId = object.a("appId").m();
                        String appName = object.a("appName").m();
                        String date = object.a("date").m();
                        String txnId = object.a("txnId").m();
                        String token = object.a("token").m();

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
                        } catch (c.b.c.m e1) {
                          e1.printStackTrace();
                          Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                          return;
                        }
                        startActivityForResult(i, 1000);
                      } else {
                        if (result.d("message")) {
                          Toast.makeText(getContext(), result.a("message").m(), Toast.LENGTH_SHORT).show();
                        } else {
                          Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                      }
                    } else {
                      if (result.d("message")) {
                        Toast.makeText(getContext(), result.a("message").m(), Toast.LENGTH_SHORT).show();
                      } else {
                        Toast.makeText(getContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                      }
                    }
                  } catch (c.b.c.m e1) {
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

  private void loadPackages() {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      if (NetworkUtils.isConnected(getActivity(), 2)) {
        loadingDialog.show();
        c.c.b.k.c(getActivity())
            .a(ApiEndpoints.PACKAGES_URL)
            .c()
            .b(new c.c.a.c0.f_2<c.b.c.i_2>() {
              @Override
              public void a(Exception e, final c.b.c.i_2 packages) {
                if (getActivity() != null && !isDetached() && !isRemoving()) {
                  loadingDialog.dismiss();
                  if (e == null && packages != null) {
                    AppLog.log(TAG, "response:: " + packages.toString());
                    new Thread(new Runnable() {
                      @Override
                      public void run() {
                        if (packages.size() > 0) {
                          loadOptions(packages);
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

  private void startImePay() {
    if (getActivity() != null && !isDetached() && !isRemoving() && NetworkUtils.isConnected(getActivity(), 2)) {
      String amount = String.valueOf(selectedOption.getRechargeValue());
      String ref_id = String.format("AcmeTV%s", DateFormatter.getRefTimestamp());
      c.h.a.b_2 imepay = new c.h.a.b_2(getActivity(), c.h.a.a_2.LIVE);
      AppLog.log(TAG, "merchantCode::" + "MERCHANT_CODE");
      AppLog.log(TAG, "merchantName::" + "Acme TV");
      AppLog.log(TAG, "transRecordingUrl::" + "https://admin.acmetv.example/api/imepayTRURL");
      AppLog.log(TAG, "module::" + "MODULE");
      AppLog.log(TAG, "amount::" + amount);
      AppLog.log(TAG, "merchantUsername::" + "MERCHANT_USERNAME");
      AppLog.log(TAG, "refId::" + ref_id);
      try {
        imepay.a(
            "MERCHANT_CODE",
            "Acme TV",
            "https://admin.acmetv.example/api/imepayTRURL",
            amount,
            ref_id,
            "MODULE",
            "MERCHANT_USERNAME",
            "MERCHANT_PASSWORD", new c.h.a.c_2() {
              @Override
              public void a(
                  int responseCode,
                  String description,
                  String tranId,
                  String tranIdx,
                  String amount,
                  String refId
              ) {
                AppLog.log(TAG, "response coe::" + responseCode + "response desc::" + description);
                if (getActivity() != null && !isDetached() && !isRemoving()) {
                  if (responseCode == 100) {
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                    PaymentDetails paymentDetails = new PaymentDetails();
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
        e.printStackTrace();
      }
    }

  }


  private void startKhalti() {
    order = new Booking(0, selectedOption.getRechargeValue(),
        0, selectedOption.getRechargeValue(),
        String.format("DH-%s-%s", customerId, DateFormatter.getOrderTimestamp()));
    AppLog.log(TAG, "total cost:: " + (long) order.getTotalCost());
    Config config = new Config("YOUR_KHALTI_PUBLIC_KEY", order.getOrderId(), "Acme TV",
        ApiEndpoints.getKhaltiReturnUrl(), Long.valueOf(order.getTotalCost() * 100), new OnCheckOutListener() {
          @Override
          public void onError(String s, String s1) {
            Log.i(s, s1);
            Toast.makeText(getActivity(), s1, Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onSuccess(HashMap<String, Object> hashMap) {
            Log.i("Payment confirmed", "" + hashMap);
            Toast.makeText(getActivity(), "payment success", Toast.LENGTH_SHORT).show();
            PaymentDetails paymentDetails = new PaymentDetails();
            paymentDetails.setMessage(hashMap.toString());
            paymentDetails.setAmount(String.valueOf((Long.parseLong(String.valueOf(hashMap.get("amount")))) / 100));
            paymentDetails.setPaymentId(String.valueOf(hashMap.get("token")));
            paymentDetails.setPaymentMode("Khalti");
            paymentDetails.setReferenceId(String.valueOf(hashMap.get("token")));
            AppLog.log(TAG, "oid::" + order.getOrderId());
            verifyKhaltiPayment(paymentDetails);
          }
        });

    khaltiButton.setCheckOutConfig(config);
  }

  private void loadCachedPlans() {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      String cachedPackages = SessionPrefs.getBonuses(getActivity());
      if (!TextUtils.isEmpty(cachedPackages)) {
        c.b.c.i_2 packages = new c.b.c.q().a(cachedPackages).e();
        loadOptions(packages);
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

  private void startEsewa() {
    if (getActivity() != null && !isDetached() && !isRemoving()) {
      if (NetworkUtils.isConnected(getActivity(), 2)) {
        order = new Booking(0, selectedOption.getRechargeValue(),
            0, selectedOption.getRechargeValue(),
            String.format("DH-%s-%s", customerId, DateFormatter.getOrderTimestamp()));
        AppLog.log(TAG, "dateTime:: " + order.getOrderId());
        esewaPayment = new EsewaPayment(this, order, this, 23456);
        try {
          esewaPayment.start();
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

  private void updateTotals() {
    if (amountSeekBar.getProgress() > 0) {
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
  public void onPaymentError() {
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
          esewaPayment.handleResult(requestCode, data);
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
    switch (view.getId()) {
      case R.id.btn_proceed:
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
    pricePerMonthView = view.findViewById(R.id.tv_price_per_month);
    totalAmountView = view.findViewById(R.id.tv_total_amount);
    amountSeekBar = view.findViewById(R.id.seekBar_amount);
    TextView subscribedPackage = view.findViewById(R.id.tv_subscribed_package);

    if (selectedPlan != null) {
      subscribedPackage.setText(!TextUtils.isEmpty(selectedPlan.getPackageName()) ?
          selectedPlan.getPackageName() : "N/A");
    } else {
      CustomerInfo info = SessionPrefs.getCustomerInfo(getActivity());
      if (!TextUtils.isEmpty(info.getSubscribedPackage())) {
        subscribedPackage.setText(info.getSubscribedPackage());
      } else {
        subscribedPackage.setText("N/A");
      }
      loadPackages();
    }
    if (position != 0) {
      View subscribedPackageView = view.findViewById(R.id.tr_subscribed_package);
      subscribedPackageView.setVisibility(View.GONE);
    }
    bindPlan(selectedPlan);

    amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        int progress = Math.round(i);
        selectOption(progress);
        // Now update the progress
        seekBar.setProgress(progress);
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
    proceedButton.setEnabled(false);
  }
}
