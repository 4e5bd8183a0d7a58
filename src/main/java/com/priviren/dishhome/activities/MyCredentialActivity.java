/*
 * Shows the customer's linked accounts in a list and lets the user add, refresh or switch between
 * them, using form POST requests sent through Ion. onCreate picks the first load: when the stored
 * customer id is 0 it calls fetchCustomerProfile, otherwise fetchCustomerDetails with that id.
 * Each usable profile reply is parsed into a CustomerInfo saved through SessionPrefs. The package,
 * bonus, channel group and installation charge rows for the customer's package are replaced
 * through the DAOs, and then setupRecyclerView rebuilds the list. selectCustomer and
 * selectCustomerById implement CustomerSelectionCallbacks, and this activity is handed to
 * CustomerAdapter as that callback. loadingDialog and the dismissPending flag are shared by all
 * four request methods.
 */
package com.priviren.dishhome.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CustomerAdapter;
import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.PackageDao;
import app.database.dao.RechargeBonusDao;
import app.listeners.CustomerSelectionCallbacks;
import app.model.AdditionalCustomer;
import app.model.Bonus;
import app.model.CustomerInfo;
import app.model.InstallationCharge;
import app.model.PackageGroup;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.AddCustomerDialog;
import com.priviren.dishhome.widgets.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves three roles: click listener for the toolbar back icon, listener for AddCustomerDialog,
 * and the CustomerSelectionCallbacks passed to CustomerAdapter. Every user action on this screen
 * therefore ends in a method of this class, and most of them lead to one of the profile requests
 * below.
 */
public class MyCredentialActivity extends AppCompatActivity implements View.OnClickListener, AddCustomerDialog.OnCustomerAddedListener,
        CustomerSelectionCallbacks {

    /**
     * Tag passed to every AppLog call in this class, so all request URLs and responses logged here
     * share one tag.
     */
    private static final String TAG = MyCredentialActivity.class.getSimpleName();
    /**
     * One progress dialog reused by every request. onCreate makes it non-cancelable, so it stays
     * on screen until a callback calls dismiss.
     */
    private ProgressDialog2 loadingDialog;
    /**
     * Located once in onCreate. It gets its adapter only later, from setupRecyclerView, after a
     * profile reply has been saved.
     */
    RecyclerView recyclerView;
    /**
     * Stays null until setupRecyclerView runs with a non-null additional customer list. A new
     * instance replaces it on each successful reload.
     */
    CustomerAdapter adapter;
    /**
     * Set true at the end of the fetchCustomerProfile and selectCustomerById callbacks, whether or
     * not the reply could be parsed.
     */
    private boolean dataLoaded;
    /**
     * Raised by fetchCustomerProfile and selectCustomerById before they send, and checked at the
     * end of their callbacks to dismiss loadingDialog. Nothing in this class sets it back to
     * false, so once either method has run it stays true.
     */
    private boolean dismissPending = false;
    /**
     * Holds the clockwise refresh animation built by initRefreshAnimation.
     */
    private Animation refreshAnimation;

    /**
     * Loads the animation resource and sets its repeat count to INFINITE, so once started it keeps
     * turning until cancelled. onCreate calls this once, before any request is sent.
     */
    private void initRefreshAnimation() {
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.clockwise_refresh);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Builds a new AddCustomerDialog on every tap and registers this activity as its listener.
     * When the dialog reports an added account through onCustomerAdded, the profile is reloaded.
     */
    private void showAddAccountDialog() {
        AddCustomerDialog addDialog = new AddCustomerDialog(this, R.style.AlertDialogStyle);
        addDialog.setListener(this);
        addDialog.show();
    }

    /**
     * Sets up the toolbar, the blocking dialog and the list view, then starts exactly one of the
     * two profile loads, chosen by the stored customer id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credential);

        {
            // The Toolbar from this layout becomes the support action bar before its title text
            // view is filled.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // The title is set as fixed text on a separate TextView inside the toolbar, not
            // through the action bar title.
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText("My Accounts");
        }

        // The dialog must exist before either fetch method runs, because fetchCustomerProfile and
        // fetchCustomerDetails call show on it with no null check.
        loadingDialog = new ProgressDialog2(this);
        // With both outside touch and the back key disabled, the user cannot dismiss the spinner
        // while a request is pending. Only the dismiss calls in the callbacks close it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        // Only located here. The layout manager and adapter are attached later by
        // setupRecyclerView, once a profile reply has been stored.
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_credentails);

        // Handle back navigation button
        findViewById(R.id.iv_nav_icon).setOnClickListener(this);

        // Handle add new customer
        ImageView imgAddCustomer = (ImageView) findViewById(R.id.img_toolbar_add);
        imgAddCustomer.setVisibility(View.VISIBLE);

        // Initialize refresh animation
        initRefreshAnimation();

        // A stored id of 0 means no particular account: the profile is requested with only
        // remember_token. Any other id, for example 1234, goes to fetchCustomerDetails, which also
        // posts customer_id=1234.
        if (SessionPrefs.getCustomerInfo(getApplicationContext()).getCustomerId() == 0) {
            fetchCustomerProfile();
        } else {
            fetchCustomerDetails();
        }

        // Registered after the first request has already been started. A tap opens a fresh
        // AddCustomerDialog through showAddAccountDialog.
        imgAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAccountDialog();
            }
        });
    }


    /**
     * Attaches a new CustomerAdapter on each call, so every successful reload rebuilds the list
     * from scratch. The adapter receives this activity twice: once as its context and once as the
     * CustomerSelectionCallbacks that carry taps back to selectCustomer and selectCustomerById.
     * When the saved CustomerInfo returns a null additional list, nothing changes, and any adapter
     * attached earlier stays in place.
     */
    void setupRecyclerView() {
        SessionPrefs.getCustomerInfo(this).getAdditionalCustomers();
        // The check reads back from SessionPrefs, so callers must save the new CustomerInfo before
        // calling this method, as the three parsers do.
        if (SessionPrefs.getCustomerInfo(this).getAdditionalCustomers() != null) {
            adapter = new CustomerAdapter(this, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Only the toolbar navigation icon is registered with this listener. Any other view id falls
     * through the switch and nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_icon:
                onBackPressed();
                break;
        }
    }

    /**
     * Shared by the toolbar icon and the system back key, so both leave with the same slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide-in-left and
        // slide-out-right pair applies to this activity's exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Asks the server, at SELECT_CUSTOMER, to switch to the given account id. A status of 200 then
     * reloads the profile through fetchCustomerProfile, which saves the new CustomerInfo and
     * rebuilds the list. Any other status shows the server's message text. Transport failures and
     * unreadable replies show a generic message. With no connection, only a toast appears and no
     * request is sent.
     */
    @Override
    public void selectCustomer(int id) {
        if (NetworkUtils.isConnected(this, 2)) {

            Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // Shows the shared spinner. The callback dismisses it only while the activity is not
            // finishing.
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            AppLog.log(TAG, "url to connect::" + ApiEndpoints.SELECT_CUSTOMER);

            // The int id is sent as its decimal text, for example 57 becomes "57", together with
            // the saved access token as remember_token.
            Builders.Any.U apiRequest = Ion.with(this).load(ApiEndpoints.SELECT_CUSTOMER)
                    .setBodyParameter("customer_id", String.valueOf(id))
                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(this));

            // asJsonObject makes Ion parse the reply body as a Gson JsonObject. withResponse below
            // wraps that in a Response, so the callback receives both the outcome and the holder.
            ResponseFuture<JsonObject> formRequest = apiRequest.asJsonObject();


            // Call asynchronously receives the response
            Future<Response<JsonObject>> call = formRequest
                    .withResponse();
            // Ion calls this once with either an exception or a Response. Both arguments are
            // checked below because either one can be the sign of failure.
            call.setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    // Once the activity is finishing, the whole callback is skipped: no dialog is
                    // shown and loadingDialog is not dismissed here.
                    if (!isFinishing()) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        AlertDialog alertDialog;
                        // Covers a network or parse exception, and also a missing Response. The
                        // spinner is already gone, so only the generic alert remains.
                        if (e != null || result == null) {
                            if (e != null) {
                                e.printStackTrace();
                                AppLog.log(TAG, "e not null");
                            }
                            if (result == null) {
                                AppLog.log(TAG, "response null");
                            }
                            alertDialog = new AlertDialog.Builder(MyCredentialActivity.this,
                                    R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            alertDialog.show();

                        } else {
                            try {
                                // Everything from here reads fields directly. A missing status or
                                // message key, or a null body, throws inside this try and ends in
                                // the generic dialog of the catch block.
                                JsonObject response = result.getResult();
                                AppLog.log(TAG, "login response::" + result.getResult().toString());
                                // Only status 200 goes on. No other part of this reply is used.
                                // The follow-up profile request is sent with no customer_id, so
                                // the reloaded profile is the one the server returns for the token
                                // after this selection.
                                if (response.get("status").getAsInt() == 200) {
                                    response.get("message").getAsString();

                                    fetchCustomerProfile();

                                } else if (response.get("status").getAsInt() == 401) {
                                    AlertDialog alertDialog1 = new AlertDialog.Builder(MyCredentialActivity.this,
                                            R.style.AlertDialogStyle)
                                            .setMessage(response.get("message").getAsString())
                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create();
                                    alertDialog1.show();
                                } else {
                                    AlertDialog alertDialog1 = new AlertDialog.Builder(MyCredentialActivity.this,
                                            R.style.AlertDialogStyle)
                                            .setMessage(response.get("message").getAsString())
                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create();
                                    alertDialog1.show();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                // Reached when the reply lacks status or message, or holds them in
                                // another type. The user sees only the generic text, and the stack
                                // trace goes to the log.
                                alertDialog = new AlertDialog.Builder(MyCredentialActivity.this,
                                        R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                alertDialog.show();
                            }

                        }
                    }
                }
            });
        } else {
            // Offline selection only informs the user. Unlike the fetch methods, it shows no
            // blocking dialog and does not close the screen.
            Toast.makeText(this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the profile for the current token without a customer_id, so the server decides which
     * account it describes. It runs from onCreate when the stored id is 0, after a successful
     * selectCustomer, and from onCustomerAdded and refreshCustomer. A usable reply replaces the
     * cached package rows and the saved CustomerInfo, then rebuilds the list. Offline, it blocks
     * with a dialog whose OK closes the activity.
     */
    private void fetchCustomerProfile() {
        if (NetworkUtils.isConnected(this, 2)) {
            // Called with no null check, so onCreate must have created loadingDialog before this
            // runs.
            loadingDialog.show();
            // Makes the final step of the callback dismiss the spinner. The flag then stays set
            // for all later requests.
            dismissPending = true;
            AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);

            // The only body parameter is remember_token. fetchCustomerDetails and
            // selectCustomerById send the same request plus a customer_id.
            Builders.Any.U apiRequest = Ion.with(this)
                    .load(ApiEndpoints.CUSTOMER_PROFILE)
                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(this));

            ResponseFuture<JsonObject> formRequest = apiRequest.asJsonObject();

            // Call asynchronously receives the response
            Future<Response<JsonObject>> call = formRequest
                    .withResponse();

            // Every path through this callback ends at the dataLoaded and dismiss steps at its
            // bottom, including failures and null bodies.
            call.setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    // Transport errors and a missing Response both show the generic alert. The
                    // spinner stays up until the dismiss at the end of the callback.
                    if (e != null || result == null) {
                        if (e != null) {
                            e.printStackTrace();
                            AppLog.log(TAG, "e not null");
                        }
                        if (result == null) {
                            AppLog.log(TAG, "response null");
                        }
                        AlertDialog alertDialog = new AlertDialog.Builder(MyCredentialActivity.this,
                                R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        alertDialog.show();

                    } else {
                        // The parsed body can be null even when no exception was raised. The check
                        // below then skips all parsing, and the method just falls through to the
                        // final dismiss.
                        JsonObject customerinfo = result.getResult();

                        if (customerinfo != null) {
                            Log.e("getciustomer", "customerinfo");
                            try {

                                // The spinner is closed before parsing, so any alert raised below
                                // is not covered by it. The dismiss at the end of the callback
                                // then runs a second time on a dialog that is already closed.
                                loadingDialog.dismiss();

                                // The mere presence of a top-level success key decides the branch.
                                // With false, its message is shown. With true, nothing at all
                                // happens: no cache rows, no saved profile and no list rebuild.
                                if (customerinfo.has("success")) {
                                    if (!customerinfo.get("success").getAsBoolean()) {
                                        AlertDialog alertDialog1 = new AlertDialog.Builder(MyCredentialActivity.this,
                                                R.style.AlertDialogStyle)
                                                .setMessage(customerinfo.get("message").getAsString())
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create();
                                        alertDialog1.show();
                                    }
                                } else {
                                    // Any reply without success must carry customer_detail. When
                                    // that key is absent, getAsJsonObject returns null, obj.has
                                    // throws, and the catch shows the generic message.
                                    JsonObject obj = customerinfo.getAsJsonObject("customer_detail");

                                    // A ResponseCode of 401 inside customer_detail is shown
                                    // through ResponseDescription. Any other code, or no code at
                                    // all, is parsed as a full profile.
                                    if (obj.has("ResponseCode") && obj.get("ResponseCode").getAsInt() == 401) {
                                        AlertDialog alertDialog1 = new AlertDialog.Builder(MyCredentialActivity.this,
                                                R.style.AlertDialogStyle)
                                                .setMessage(obj.get("ResponseDescription").getAsString())
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create();
                                        alertDialog1.show();
                                    } else {
                                        // The three RTN values, like every unguarded read below,
                                        // require the key to exist with a non-null value of the
                                        // right type. Otherwise the read throws and the rest of
                                        // this block is abandoned.
                                        String rtn1 = obj.get("RTN1").getAsString();
                                        String rtn2 = obj.get("RTN2").getAsString();
                                        String rtn3 = obj.get("RTN3").getAsString();

                                        // Built as a new list every time, and empty when
                                        // additional_customer_ids is absent. CustomerInfo
                                        // therefore never receives null for it from this parser.
                                        List<AdditionalCustomer> additionalCustomerList = new ArrayList<>();
                                        if (obj.has("additional_customer_ids")) {
                                            JsonArray additionalCustomers = obj.getAsJsonArray("additional_customer_ids");
                                            for (int i = 0; i < additionalCustomers.size(); i++) {

                                                JsonObject additionalCustomerObj = additionalCustomers.get(i).getAsJsonObject();

                                                // String.valueOf on a JsonElement gives its JSON
                                                // text. A number 42 becomes "42", a JSON string "42"
                                                // keeps its quotes, and an absent key gives "null".
                                                String customer_id = String.valueOf(additionalCustomerObj.get("customer_id"));
                                                String created_at = "";

                                                // When the key is absent, created_at stays "". An
                                                // explicit JSON null is a JsonNull object, not a
                                                // Java null, so it passes this check and becomes the
                                                // text "null".
                                                if (additionalCustomerObj.get("created_at") != null) {
                                                    created_at = String.valueOf(additionalCustomerObj.get("created_at"));
                                                }

                                                additionalCustomerList.add(new AdditionalCustomer(customer_id, created_at));
                                            }

                                        }

                                        // These three come from the top-level object, not from
                                        // customer_detail. All three must be present as non-null
                                        // values.
                                        String name = customerinfo.get("name").getAsString();
                                        String ott_username = customerinfo.get("ott_username").getAsString();
                                        String ott_password = customerinfo.get("ott_password").getAsString();

                                        // The username and password are applied here, before the
                                        // remaining customer_detail fields are read. If one of
                                        // those later reads throws, this new pair is already saved
                                        // while the CustomerInfo save below never happens.
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyCredentialActivity.this.getApplicationContext())
                                                .edit();
                                        editor.putString("username", ott_username);
                                        editor.putString("password", ott_password);
                                        editor.apply();

                                        // Balance and ExpiryDate are kept exactly as the server's
                                        // text. No number or date parsing happens in this class.
                                        String Balance = obj.get("Balance").getAsString();
                                        String ExpiryDate = obj.get("ExpiryDate").getAsString();
                                        String Region = obj.get("Region").getAsString();
                                        String Zone = obj.get("Zone").getAsString();
                                        String District = obj.get("District").getAsString();

                                        // The key must exist, because get on a missing key returns
                                        // a Java null and isJsonNull would then throw. A JSON null
                                        // value gives a Java null for CustomerInfo.
                                        String MunicipalityorVDC = null;
                                        if (!obj.get("MunicipalityorVDC").isJsonNull()) {
                                            MunicipalityorVDC = obj.get("MunicipalityorVDC").getAsString();
                                        }
                                        String CustomerType = obj.get("CustomerType").getAsString();
                                        String CustomerStatus = obj.get("CustomerStatus").getAsString();
                                        // Read as a long, while package, group and charge ids are
                                        // read as int.
                                        long CustomerId = obj.get("CustomerId").getAsLong();

                                        boolean IsRTN = obj.get("IsRTN").getAsBoolean();
                                        boolean IsDealer = obj.get("IsDealer").getAsBoolean();

                                        String packageName = obj.get("Package").getAsString();

                                        String mobileNumber = null;
                                        // The key is read under exactly this spelling. As with
                                        // MunicipalityorVDC, it must be present, and a JSON null
                                        // leaves mobileNumber null.
                                        if (!obj.get("MoilebNumber").isJsonNull()) {
                                            mobileNumber = obj.get("MoilebNumber").getAsString();
                                        }

                                        // Defaults to 0 when customer_detail has no Quantity key.
                                        // A JSON null under that key would still throw on
                                        // getAsInt.
                                        int quantity = 0;
                                        if (obj.has("Quantity")) {
                                            quantity = obj.get("Quantity").getAsInt();
                                        }
                                        // Both stay 0 unless a package object supplies them, and
                                        // they go into CustomerInfo in either case.
                                        int hd_count = 0, sd_count = 0;

                                        // package_id stays 0 when the top-level package is absent
                                        // or JSON null. In that case no DAO is touched, and
                                        // CustomerInfo records 0.
                                        int package_id = 0;
                                        if (customerinfo.has("package") && !customerinfo.get("package").isJsonNull()) {
                                            JsonObject packageObj = customerinfo.get("package").getAsJsonObject();

                                            package_id = packageObj.get("id").getAsInt();
                                            String package_name = packageObj.get("title").getAsString();
                                            int package_cost = packageObj.get("price").getAsInt();
                                            // Float division of the integer price by 30, for
                                            // example 600 gives 20.0 and 45 gives 1.5. Integer
                                            // division would give 1 for the second case.
                                            float perDayPrice = package_cost / 30f;

                                            String description = packageObj.get("description").getAsString();
                                            String image = packageObj.get("image").getAsString();
                                            String slug = packageObj.get("slug").getAsString();
                                            int display_price_in = packageObj.get("display_price_in").getAsInt();

                                            AppLog.log(TAG, "display price in:: " + display_price_in);

                                            // Read only when present. A present JSON null would
                                            // throw here, unlike extra_charge below, which also
                                            // checks for JSON null.
                                            if (packageObj.has("sd_count")) {
                                                sd_count = packageObj.get("sd_count").getAsInt();
                                            }

                                            if (packageObj.has("hd_count")) {
                                                hd_count = packageObj.get("hd_count").getAsInt();
                                            }

                                            // Defaults to 0. It becomes part of the key for
                                            // deleting and storing channel groups, and it is also
                                            // passed to TvPackage.
                                            int category_id = 0;
                                            if (packageObj.has("category_id")) {
                                                category_id = packageObj.get("category_id").getAsInt();
                                            }

                                            // Absent and JSON null both give 0. Only a present
                                            // number is read.
                                            int extra_charge = 0;
                                            if (packageObj.has("extra_charge") && !packageObj.get("extra_charge").isJsonNull()) {
                                                extra_charge = packageObj.get("extra_charge").getAsInt();
                                            }

                                            List<Bonus> bonuses = new ArrayList<>();
                                            if (packageObj.has("bonuses")) {
                                                JsonArray bonusArray = packageObj.getAsJsonArray("bonuses");
                                                RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getApplicationContext());
                                                // Stored bonuses for this package are cleared only
                                                // when the reply includes a bonuses array. Without
                                                // that key, the older rows stay in the table, and
                                                // the TvPackage gets an empty list.
                                                rechargeBonusDao.deleteByPackage(package_id);

                                                for (int i = 0; i < bonusArray.size(); i++) {
                                                    JsonObject bonusObj = bonusArray.get(i).getAsJsonObject();

                                                    int bonus = bonusObj.get("bonus").getAsInt();
                                                    int rechargeValue = bonusObj.get("recharge_value").getAsInt();
                                                    float withRecharge = bonusObj.get("with_recharge").getAsFloat();

                                                    // The constructor takes recharge value, bonus,
                                                    // with_recharge and package id in that order, which
                                                    // differs from the read order above.
                                                    Bonus bonusItem = new Bonus(rechargeValue, bonus, withRecharge, package_id);

                                                    // Each bonus is written to the table and also kept
                                                    // in the list handed to TvPackage. Both hold the
                                                    // same rows.
                                                    rechargeBonusDao.insertBonus(bonusItem);

                                                    bonuses.add(bonusItem);
                                                }
                                            }

                                            if (packageObj.has("groups")) {
                                                JsonArray groupArray = packageObj.getAsJsonArray("groups");
                                                ChannelGroupDao groupDao = new ChannelGroupDao(getApplicationContext());
                                                // Groups are cleared by the pair of category_id and
                                                // package_id. A reply without category_id clears and
                                                // stores its groups under category 0.
                                                groupDao.deleteGroups(category_id, package_id);

                                                if (groupArray.size() > 0) {
                                                    for (int i = 0; i < groupArray.size(); i++) {
                                                        JsonObject groupJsonObject = groupArray.get(i).getAsJsonObject();

                                                        int group_id = groupJsonObject.get("id").getAsInt();
                                                        String group_title = groupJsonObject.get("title").getAsString();

                                                        // Each group row carries the package's category and
                                                        // id, so the next reply for the same pair replaces
                                                        // it.
                                                        groupDao.insertGroup(
                                                                new PackageGroup(
                                                                        group_id, group_title, category_id, package_id));
                                                    }
                                                }
                                            }

                                            List<InstallationCharge> installationChargeList = new ArrayList<>();

                                            if (packageObj.has("installation_charge")) {
                                                JsonArray installationChargeArray = packageObj.getAsJsonArray("installation_charge");
                                                InstallationChargeDao installationChargeDao = new InstallationChargeDao(getApplicationContext());
                                                // Old charges are cleared by package_id before the
                                                // new array is stored. If the key is absent, nothing
                                                // is deleted.
                                                installationChargeDao.deleteByPackage(package_id);

                                                if (installationChargeArray.size() > 0) {
                                                    // Starts as the package id and is carried across
                                                    // iterations. A package_id key on an entry changes
                                                    // it for that entry and every later entry that lacks
                                                    // the key. For example, with package 5 and entries
                                                    // [{package_id:7}, {}], both rows get 7.
                                                    int installation_package_id = package_id;
                                                    for (int i = 0; i < installationChargeArray.size(); i++) {
                                                        JsonObject installationChargeObj = installationChargeArray.get(i).getAsJsonObject();

                                                        int installation_charge_id = installationChargeObj.get("id").getAsInt();
                                                        int installation_cost = installationChargeObj.get("installation_cost").getAsInt();
                                                        int hardware_cost = installationChargeObj.get("hardware_cost").getAsInt();
                                                        int quantity_chce = installationChargeObj.get("quantity").getAsInt();

                                                        if (installationChargeObj.has("package_id")) {
                                                            installation_package_id = installationChargeObj.get("package_id").getAsInt();
                                                        }

                                                        // Every field read above must be a present, non-null
                                                        // int. Otherwise the loop throws part way, and the
                                                        // rows already inserted stay in the table.
                                                        InstallationCharge installationCharge =
                                                                new InstallationCharge(installation_charge_id, installation_cost,
                                                                        hardware_cost, quantity_chce, installation_package_id);
                                                        installationChargeDao.insertCharge(installationCharge);

                                                        installationChargeList.add(installationCharge);
                                                    }
                                                }
                                            }

                                            // The package title is passed in two argument
                                            // positions and a literal 0 in another. Both lists
                                            // come from this reply and are empty when their keys
                                            // are absent.
                                            TvPackage aPackage = new TvPackage(package_id,
                                                    package_name,
                                                    package_cost,
                                                    extra_charge,
                                                    perDayPrice,
                                                    display_price_in,
                                                    description,
                                                    image,
                                                    category_id,
                                                    package_name,
                                                    hd_count,
                                                    sd_count,
                                                    0,
                                                    slug,
                                                    installationChargeList,
                                                    bonuses
                                            );

                                            PackageDao packageDao = new PackageDao(getApplicationContext());
                                            // Deleting by id before inserting keeps a single row
                                            // per package id, so a reload replaces the stored copy
                                            // rather than adding a second one.
                                            packageDao.deleteById(aPackage.getId());
                                            packageDao.insert(aPackage);
                                        }

                                        // These three optional fields default to "". They are
                                        // guarded only by has, so a present JSON null would throw
                                        // on getAsString.
                                        String profilePicture = "";
                                        if (customerinfo.has("profile_picture")) {
                                            profilePicture = customerinfo.get("profile_picture").getAsString();
                                        }

                                        String email = "";
                                        if (customerinfo.has("email")) {
                                            email = customerinfo.get("email").getAsString();
                                        }

                                        String phoneNo = "";
                                        if (customerinfo.has("phone_no")) {
                                            phoneNo = customerinfo.get("phone_no").getAsString();
                                        }

                                        // Absent and JSON null both leave the flag false. Only a
                                        // present boolean is read.
                                        boolean isCreditEnabled = false;
                                        if (customerinfo.has("credit_enabled")
                                                && !customerinfo.get("credit_enabled").isJsonNull()) {
                                            isCreditEnabled = customerinfo.get("credit_enabled").getAsBoolean();
                                        }

                                        // Defaults to "", and it is read as text only when present
                                        // and non-null.
                                        String creditEnabledDate = "";
                                        if (customerinfo.has("credit_enabled_date")
                                                && !customerinfo.get("credit_enabled_date").isJsonNull()) {
                                            creditEnabledDate = customerinfo.get("credit_enabled_date").getAsString();
                                        }

                                        // All values gathered above go into a single CustomerInfo.
                                        // Nothing is saved to SessionPrefs until this point, so an
                                        // earlier throw leaves the previous profile in place.
                                        CustomerInfo customerInfo =
                                                new CustomerInfo
                                                        (
                                                                rtn1, rtn2, rtn3,
                                                                name, packageName, Balance, ExpiryDate, Region,
                                                                Zone, District, MunicipalityorVDC,
                                                                CustomerType,
                                                                CustomerStatus, CustomerId, IsRTN, IsDealer,
                                                                mobileNumber,
                                                                sd_count, hd_count, package_id,
                                                                profilePicture, email, phoneNo, quantity,
                                                                isCreditEnabled, creditEnabledDate, additionalCustomerList
                                                        );
                                        // Stores the new profile, replacing the one SessionPrefs
                                        // held before. setupRecyclerView reads it straight back.
                                        SessionPrefs.saveCustomerInfo(getApplicationContext(), customerInfo);

                                        // Must follow the save, because setupRecyclerView checks
                                        // the additional list from SessionPrefs, not from this
                                        // local object.
                                        setupRecyclerView();
                                    }

                                }

                            } catch (Exception e1) {
                                // Any parse failure ends here. DAO rows and credentials written
                                // before the failure are kept, and the saved CustomerInfo is left
                                // unchanged.
                                e1.printStackTrace();
                                AppLog.log(TAG, " customer profile");
                                AlertDialog alertDialog = new AlertDialog.Builder(MyCredentialActivity.this,
                                        R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                alertDialog.show();
                            }
                        }

                    }

                    // Reached on every outcome of the callback, after the branches above.
                    dataLoaded = true;

                    // Always true in this callback, because this method set it before sending. The
                    // spinner is therefore closed on the error path as well.
                    if (dismissPending) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            // Offline, this dialog cannot be cancelled, and its OK button finishes the activity.
            // Because refreshCustomer and onCustomerAdded also call this method, going offline and
            // refreshing closes this screen once OK is pressed.
            new AlertDialog.Builder(this,
                    R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            // Shown together with the blocking dialog, so the offline message appears twice.
            Toast.makeText(getApplicationContext(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the same profile request as fetchCustomerProfile, with the stored customer id added as
     * customer_id, and parses the reply the same way. It differs in spinner handling: it does not
     * set dismissPending or dataLoaded, keeps the spinner up during parsing, and closes it once at
     * the end of its callback. onCreate is its only caller, and only when the stored id is not 0.
     */
    private void fetchCustomerDetails() {
        // Read before the connection check. A stored id such as 1234 is sent as the text "1234".
        String customerId = String.valueOf(SessionPrefs.getCustomerInfo(this).getCustomerId());

        if (NetworkUtils.isConnected(this, 2)) {
            loadingDialog.show();

            AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);

            // Uses the activity as the Ion context and the token from SessionPrefs, just like
            // fetchCustomerProfile.
            Builders.Any.U apiRequest = Ion.with(this).load(ApiEndpoints.CUSTOMER_PROFILE)
                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(this));

            // customer_id is added after remember_token on the same builder, so the form carries
            // both fields.
            ResponseFuture<JsonObject> formRequest = apiRequest.setBodyParameter("customer_id", customerId).asJsonObject();


            // Call asynchronously receives the response
            Future<Response<JsonObject>> call = formRequest
                    .withResponse();

            call.setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    // Failed transport or a missing Response shows the generic alert. The spinner
                    // is closed by the single dismiss at the end of this callback.
                    if (e != null || result == null) {
                        if (e != null) {
                            e.printStackTrace();
                            AppLog.log(TAG, "e not null");
                        }
                        if (result == null) {
                            AppLog.log(TAG, "response null");
                        }
                        AlertDialog alertDialog = new AlertDialog.Builder(MyCredentialActivity.this,
                                R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        alertDialog.show();

                    } else {
                        JsonObject customerinfo = result.getResult();

                        // With a null body, parsing is skipped, and the callback goes straight to
                        // its closing dismiss.
                        if (customerinfo != null) {
                            Log.e("getciustomer", "customerinfo");
                            try {

                                // The spinner is not dismissed before this check, so alerts from
                                // this parser appear over it until the final dismiss.
                                if (customerinfo.has("success")) {
                                    if (!customerinfo.get("success").getAsBoolean()) {
                                        AlertDialog alertDialog1 = new AlertDialog.Builder(MyCredentialActivity.this,
                                                R.style.AlertDialogStyle)
                                                .setMessage(customerinfo.get("message").getAsString())
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create();
                                        alertDialog1.show();
                                    }
                                } else {
                                    // When customer_detail is absent, obj is null, and the next
                                    // line throws into the generic alert below.
                                    JsonObject obj = customerinfo.getAsJsonObject("customer_detail");

                                    // A 401 ResponseCode is reported with the server's
                                    // ResponseDescription, and nothing is saved.
                                    if (obj.has("ResponseCode") && obj.get("ResponseCode").getAsInt() == 401) {
                                        AlertDialog alertDialog1 = new AlertDialog.Builder(MyCredentialActivity.this,
                                                R.style.AlertDialogStyle)
                                                .setMessage(obj.get("ResponseDescription").getAsString())
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create();
                                        alertDialog1.show();
                                    } else {
                                        String rtn1 = obj.get("RTN1").getAsString();
                                        String rtn2 = obj.get("RTN2").getAsString();
                                        String rtn3 = obj.get("RTN3").getAsString();

                                        // An empty list is used when additional_customer_ids is
                                        // missing, matching the other two parsers.
                                        List<AdditionalCustomer> additionalCustomerList = new ArrayList<>();
                                        if (obj.has("additional_customer_ids")) {
                                            JsonArray additionalCustomers = obj.getAsJsonArray("additional_customer_ids");
                                            for (int i = 0; i < additionalCustomers.size(); i++) {

                                                JsonObject additionalCustomerObj = additionalCustomers.get(i).getAsJsonObject();

                                                // Holds the JSON text of the element, so numeric ids
                                                // carry no quotes and string ids keep them.
                                                String customer_id = String.valueOf(additionalCustomerObj.get("customer_id"));
                                                String created_at = "";

                                                // An absent key leaves "". A JSON null value prints
                                                // as "null".
                                                if (additionalCustomerObj.get("created_at") != null) {
                                                    created_at = String.valueOf(additionalCustomerObj.get("created_at"));
                                                }

                                                additionalCustomerList.add(new AdditionalCustomer(customer_id, created_at));
                                            }

                                        }

                                        String name = customerinfo.get("name").getAsString();
                                        // Both credentials are required top-level strings. Either
                                        // one missing ends in the catch before anything is saved
                                        // to SharedPreferences.
                                        String ott_username = customerinfo.get("ott_username").getAsString();
                                        String ott_password = customerinfo.get("ott_password").getAsString();

                                        // Saved before the customer_detail fields below are read,
                                        // so a later failure keeps these new values.
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyCredentialActivity.this.getApplicationContext())
                                                .edit();
                                        editor.putString("username", ott_username);
                                        editor.putString("password", ott_password);
                                        editor.apply();

                                        String Balance = obj.get("Balance").getAsString();
                                        String ExpiryDate = obj.get("ExpiryDate").getAsString();
                                        String Region = obj.get("Region").getAsString();
                                        String Zone = obj.get("Zone").getAsString();
                                        String District = obj.get("District").getAsString();

                                        String MunicipalityorVDC = null;
                                        // MunicipalityorVDC is required as a key but may hold JSON
                                        // null, which becomes a Java null here.
                                        if (!obj.get("MunicipalityorVDC").isJsonNull()) {
                                            MunicipalityorVDC = obj.get("MunicipalityorVDC").getAsString();
                                        }
                                        String CustomerType = obj.get("CustomerType").getAsString();
                                        String CustomerStatus = obj.get("CustomerStatus").getAsString();
                                        long CustomerId = obj.get("CustomerId").getAsLong();

                                        boolean IsRTN = obj.get("IsRTN").getAsBoolean();
                                        boolean IsDealer = obj.get("IsDealer").getAsBoolean();

                                        String packageName = obj.get("Package").getAsString();

                                        String mobileNumber = null;
                                        // Same rule as above: the key must exist, and a JSON null
                                        // gives a null mobile number.
                                        if (!obj.get("MoilebNumber").isJsonNull()) {
                                            mobileNumber = obj.get("MoilebNumber").getAsString();
                                        }

                                        int quantity = 0;
                                        if (obj.has("Quantity")) {
                                            quantity = obj.get("Quantity").getAsInt();
                                        }
                                        int hd_count = 0, sd_count = 0;

                                        int package_id = 0;
                                        // Without a usable package object, the counts and
                                        // package_id below stay 0, and the DAO tables keep their
                                        // older rows.
                                        if (customerinfo.has("package") && !customerinfo.get("package").isJsonNull()) {
                                            JsonObject packageObj = customerinfo.get("package").getAsJsonObject();

                                            package_id = packageObj.get("id").getAsInt();
                                            String package_name = packageObj.get("title").getAsString();
                                            int package_cost = packageObj.get("price").getAsInt();
                                            // Same 30-day split as in fetchCustomerProfile: a
                                            // price of 900 gives 30.0 per day.
                                            float perDayPrice = package_cost / 30f;

                                            String description = packageObj.get("description").getAsString();
                                            String image = packageObj.get("image").getAsString();
                                            String slug = packageObj.get("slug").getAsString();
                                            int display_price_in = packageObj.get("display_price_in").getAsInt();

                                            AppLog.log(TAG, "display price in:: " + display_price_in);

                                            if (packageObj.has("sd_count")) {
                                                sd_count = packageObj.get("sd_count").getAsInt();
                                            }

                                            if (packageObj.has("hd_count")) {
                                                hd_count = packageObj.get("hd_count").getAsInt();
                                            }

                                            int category_id = 0;
                                            if (packageObj.has("category_id")) {
                                                category_id = packageObj.get("category_id").getAsInt();
                                            }

                                            int extra_charge = 0;
                                            if (packageObj.has("extra_charge") && !packageObj.get("extra_charge").isJsonNull()) {
                                                extra_charge = packageObj.get("extra_charge").getAsInt();
                                            }

                                            List<Bonus> bonuses = new ArrayList<>();
                                            if (packageObj.has("bonuses")) {
                                                JsonArray bonusArray = packageObj.getAsJsonArray("bonuses");
                                                RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getApplicationContext());
                                                // Bonus rows are cleared for this package id only
                                                // when the array is present. Each new bonus is then
                                                // inserted and kept in the list for TvPackage.
                                                rechargeBonusDao.deleteByPackage(package_id);

                                                for (int i = 0; i < bonusArray.size(); i++) {
                                                    JsonObject bonusObj = bonusArray.get(i).getAsJsonObject();

                                                    int bonus = bonusObj.get("bonus").getAsInt();
                                                    int rechargeValue = bonusObj.get("recharge_value").getAsInt();
                                                    float withRecharge = bonusObj.get("with_recharge").getAsFloat();

                                                    Bonus bonusItem = new Bonus(rechargeValue, bonus, withRecharge, package_id);

                                                    rechargeBonusDao.insertBonus(bonusItem);

                                                    bonuses.add(bonusItem);
                                                }
                                            }

                                            if (packageObj.has("groups")) {
                                                JsonArray groupArray = packageObj.getAsJsonArray("groups");
                                                ChannelGroupDao groupDao = new ChannelGroupDao(getApplicationContext());
                                                // The group delete key is category_id with
                                                // package_id. A missing category_id makes both the
                                                // delete and the inserts use 0.
                                                groupDao.deleteGroups(category_id, package_id);

                                                if (groupArray.size() > 0) {
                                                    for (int i = 0; i < groupArray.size(); i++) {
                                                        JsonObject groupJsonObject = groupArray.get(i).getAsJsonObject();

                                                        int group_id = groupJsonObject.get("id").getAsInt();
                                                        String group_title = groupJsonObject.get("title").getAsString();

                                                        groupDao.insertGroup(
                                                                new PackageGroup(
                                                                        group_id, group_title, category_id, package_id));
                                                    }
                                                }
                                            }

                                            List<InstallationCharge> installationChargeList = new ArrayList<>();

                                            if (packageObj.has("installation_charge")) {
                                                JsonArray installationChargeArray = packageObj.getAsJsonArray("installation_charge");
                                                InstallationChargeDao installationChargeDao = new InstallationChargeDao(getApplicationContext());
                                                // Charges for the package are cleared before the new
                                                // array is stored, and the id carried forward starts
                                                // as package_id.
                                                installationChargeDao.deleteByPackage(package_id);

                                                if (installationChargeArray.size() > 0) {
                                                    int installation_package_id = package_id;
                                                    for (int i = 0; i < installationChargeArray.size(); i++) {
                                                        JsonObject installationChargeObj = installationChargeArray.get(i).getAsJsonObject();

                                                        int installation_charge_id = installationChargeObj.get("id").getAsInt();
                                                        int installation_cost = installationChargeObj.get("installation_cost").getAsInt();
                                                        int hardware_cost = installationChargeObj.get("hardware_cost").getAsInt();
                                                        int quantity_chce = installationChargeObj.get("quantity").getAsInt();

                                                        if (installationChargeObj.has("package_id")) {
                                                            // Once an entry names its own package_id, that value
                                                            // is also used for any later entries without one.
                                                            installation_package_id = installationChargeObj.get("package_id").getAsInt();
                                                        }

                                                        InstallationCharge installationCharge =
                                                                new InstallationCharge(installation_charge_id, installation_cost,
                                                                        hardware_cost, quantity_chce, installation_package_id);
                                                        installationChargeDao.insertCharge(installationCharge);

                                                        installationChargeList.add(installationCharge);
                                                    }
                                                }
                                            }

                                            // Built from the same values and in the same argument
                                            // order as in fetchCustomerProfile, including the
                                            // repeated title and the literal 0.
                                            TvPackage aPackage = new TvPackage(package_id,
                                                    package_name,
                                                    package_cost,
                                                    extra_charge,
                                                    perDayPrice,
                                                    display_price_in,
                                                    description,
                                                    image,
                                                    category_id,
                                                    package_name,
                                                    hd_count,
                                                    sd_count,
                                                    0,
                                                    slug,
                                                    installationChargeList,
                                                    bonuses
                                            );

                                            PackageDao packageDao = new PackageDao(getApplicationContext());
                                            // Replaces the stored package row with this reply's
                                            // copy by deleting by id first.
                                            packageDao.deleteById(aPackage.getId());
                                            packageDao.insert(aPackage);
                                        }

                                        String profilePicture = "";
                                        // Top-level optional strings default to "". Only a missing
                                        // key is handled, not a JSON null.
                                        if (customerinfo.has("profile_picture")) {
                                            profilePicture = customerinfo.get("profile_picture").getAsString();
                                        }

                                        String email = "";
                                        if (customerinfo.has("email")) {
                                            email = customerinfo.get("email").getAsString();
                                        }

                                        String phoneNo = "";
                                        if (customerinfo.has("phone_no")) {
                                            phoneNo = customerinfo.get("phone_no").getAsString();
                                        }

                                        boolean isCreditEnabled = false;
                                        // Both credit fields accept absence or JSON null and keep
                                        // their defaults.
                                        if (customerinfo.has("credit_enabled")
                                                && !customerinfo.get("credit_enabled").isJsonNull()) {
                                            isCreditEnabled = customerinfo.get("credit_enabled").getAsBoolean();
                                        }

                                        String creditEnabledDate = "";
                                        if (customerinfo.has("credit_enabled_date")
                                                && !customerinfo.get("credit_enabled_date").isJsonNull()) {
                                            creditEnabledDate = customerinfo.get("credit_enabled_date").getAsString();
                                        }

                                        CustomerInfo customerInfo =
                                                new CustomerInfo
                                                        (
                                                                rtn1, rtn2, rtn3,
                                                                name, packageName, Balance, ExpiryDate, Region,
                                                                Zone, District, MunicipalityorVDC,
                                                                CustomerType,
                                                                CustomerStatus, CustomerId, IsRTN, IsDealer,
                                                                mobileNumber,
                                                                sd_count, hd_count, package_id,
                                                                profilePicture, email, phoneNo, quantity,
                                                                isCreditEnabled, creditEnabledDate, additionalCustomerList
                                                        );
                                        // This save is the point where the shown account changes.
                                        // Anything that throws before it leaves the previous
                                        // CustomerInfo saved.
                                        SessionPrefs.saveCustomerInfo(getApplicationContext(), customerInfo);

                                        // Rebuilds the list from the profile just saved, only when
                                        // its additional list is non-null.
                                        setupRecyclerView();
                                    }

                                }

                            } catch (Exception e1) {
                                // Parse errors land here and show the generic alert. The spinner
                                // is still up until the dismiss right after.
                                e1.printStackTrace();
                                AppLog.log(TAG, " customer profile");
                                AlertDialog alertDialog = new AlertDialog.Builder(MyCredentialActivity.this,
                                        R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                alertDialog.show();
                            }
                        }

                    }

                    // The one dismiss for this request, run after every branch: errors, null body,
                    // success-false, 401 and full parse.
                    loadingDialog.dismiss();
                }
            });
        } else {
            // Same blocking offline dialog as fetchCustomerProfile, whose OK finishes the
            // activity, but here without the extra toast.
            new AlertDialog.Builder(this,
                    R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    /**
     * Loads the profile for the account id given by the caller. On a usable reply it saves the
     * profile and opens DashboardActivity. This activity is not finished, so it stays in the back
     * stack. The parsing matches the other two parsers except for how created_at is read. The list
     * is not rebuilt here. Offline, only a toast is shown.
     */
    @Override
    public void selectCustomerById(String customer_id) {
        if (NetworkUtils.isConnected(this, 2)) {
            // Shown without a null check, like fetchCustomerProfile. It relies on onCreate having
            // created the dialog.
            loadingDialog.show();
            // Makes the end of the callback dismiss the spinner, as in fetchCustomerProfile.
            dismissPending = true;
            AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);

            // Unlike the other three requests, Ion and SessionPrefs receive the application
            // context here, not the activity.
            Builders.Any.U apiRequest = Ion.with(this.getApplicationContext()).load(ApiEndpoints.CUSTOMER_PROFILE)
                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(this.getApplicationContext()));

            // The id string is sent exactly as received, with no conversion.
            ResponseFuture<JsonObject> formRequest = apiRequest.setBodyParameter("customer_id", customer_id).asJsonObject();


            // Call asynchronously receives the response
            Future<Response<JsonObject>> call = formRequest
                    .withResponse();
            call.setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    // Errors are reported with the generic alert, and the spinner is closed at the
                    // end through dismissPending.
                    if (e != null || result == null) {
                        if (e != null) {
                            e.printStackTrace();
                            AppLog.log(TAG, "e not null");
                        }
                        if (result == null) {
                            AppLog.log(TAG, "response null");
                        }
                        AlertDialog alertDialog = new AlertDialog.Builder(MyCredentialActivity.this,
                                R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        alertDialog.show();

                    } else {
                        JsonObject customerinfo = result.getResult();

                        // A null body skips parsing. The dashboard is not opened, and only the
                        // final dismiss runs.
                        if (customerinfo != null) {
                            Log.e("getciustomer", "customerinfo");
                            try {

                                // A present success key stops here. With false, the message is
                                // shown. With true, nothing is saved and no navigation happens.
                                if (customerinfo.has("success")) {
                                    if (!customerinfo.get("success").getAsBoolean()) {
                                        AlertDialog alertDialog1 = new AlertDialog.Builder(MyCredentialActivity.this,
                                                R.style.AlertDialogStyle)
                                                .setMessage(customerinfo.get("message").getAsString())
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create();
                                        alertDialog1.show();
                                    }
                                } else {
                                    // customer_detail must be present. Otherwise obj.has throws
                                    // and the catch shows the generic alert.
                                    JsonObject obj = customerinfo.getAsJsonObject("customer_detail");

                                    // A 401 inside customer_detail shows ResponseDescription and
                                    // does not open the dashboard.
                                    if (obj.has("ResponseCode") && obj.get("ResponseCode").getAsInt() == 401) {
                                        AlertDialog alertDialog1 = new AlertDialog.Builder(MyCredentialActivity.this,
                                                R.style.AlertDialogStyle)
                                                .setMessage(obj.get("ResponseDescription").getAsString())
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create();
                                        alertDialog1.show();
                                    } else {
                                        String rtn1 = obj.get("RTN1").getAsString();
                                        String rtn2 = obj.get("RTN2").getAsString();
                                        String rtn3 = obj.get("RTN3").getAsString();

                                        List<AdditionalCustomer> additionalCustomerList = new ArrayList<>();
                                        if (obj.has("additional_customer_ids")) {
                                            JsonArray additionalCustomers = obj.getAsJsonArray("additional_customer_ids");
                                            for (int i = 0; i < additionalCustomers.size(); i++) {

                                                JsonObject additionalCustomerObj = additionalCustomers.get(i).getAsJsonObject();

                                                // This local customer_id shadows the method
                                                // parameter inside the loop. The request has already
                                                // used the parameter, so only the AdditionalCustomer
                                                // entries see this value.
                                                String customer_id = String.valueOf(additionalCustomerObj.get("customer_id"));
                                                // Taken without a check, so an absent created_at is
                                                // stored as the text "null", the same as an explicit
                                                // JSON null.
                                                String created_at = String.valueOf(additionalCustomerObj.get("created_at"));

                                                additionalCustomerList.add(new AdditionalCustomer(customer_id, created_at));
                                            }

                                        }

                                        String name = customerinfo.get("name").getAsString();
                                        String ott_username = customerinfo.get("ott_username").getAsString();
                                        // Required top-level credentials. They are written to
                                        // default SharedPreferences before the rest of
                                        // customer_detail is read.
                                        String ott_password = customerinfo.get("ott_password").getAsString();

                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyCredentialActivity.this.getApplicationContext())
                                                .edit();
                                        editor.putString("username", ott_username);
                                        editor.putString("password", ott_password);
                                        // apply stores the pair even if a later read throws and
                                        // the dashboard is never opened.
                                        editor.apply();

                                        String Balance = obj.get("Balance").getAsString();
                                        String ExpiryDate = obj.get("ExpiryDate").getAsString();
                                        String Region = obj.get("Region").getAsString();
                                        String Zone = obj.get("Zone").getAsString();
                                        String District = obj.get("District").getAsString();

                                        String MunicipalityorVDC = null;
                                        // MunicipalityorVDC follows the same null handling as the
                                        // other parsers: the key is required and JSON null is
                                        // allowed.
                                        if (!obj.get("MunicipalityorVDC").isJsonNull()) {
                                            MunicipalityorVDC = obj.get("MunicipalityorVDC").getAsString();
                                        }
                                        String CustomerType = obj.get("CustomerType").getAsString();
                                        String CustomerStatus = obj.get("CustomerStatus").getAsString();
                                        long CustomerId = obj.get("CustomerId").getAsLong();

                                        boolean IsRTN = obj.get("IsRTN").getAsBoolean();
                                        boolean IsDealer = obj.get("IsDealer").getAsBoolean();

                                        String packageName = obj.get("Package").getAsString();

                                        String mobileNumber = null;
                                        if (!obj.get("MoilebNumber").isJsonNull()) {
                                            mobileNumber = obj.get("MoilebNumber").getAsString();
                                        }

                                        int quantity = 0;
                                        if (obj.has("Quantity")) {
                                            // Quantity defaults to 0 when customer_detail lacks
                                            // the key.
                                            quantity = obj.get("Quantity").getAsInt();
                                        }

                                        int hd_count = 0, sd_count = 0;

                                        int package_id = 0;
                                        // A missing or JSON null package leaves package_id,
                                        // hd_count and sd_count at 0, and the DAO tables
                                        // unchanged.
                                        if (customerinfo.has("package") && !customerinfo.get("package").isJsonNull()) {
                                            JsonObject packageObj = customerinfo.get("package").getAsJsonObject();

                                            package_id = packageObj.get("id").getAsInt();
                                            String package_name = packageObj.get("title").getAsString();
                                            int package_cost = packageObj.get("price").getAsInt();
                                            // Daily price as price / 30 in float, for example 300
                                            // gives 10.0.
                                            float perDayPrice = package_cost / 30f;

                                            String description = packageObj.get("description").getAsString();
                                            String image = packageObj.get("image").getAsString();
                                            String slug = packageObj.get("slug").getAsString();
                                            int display_price_in = packageObj.get("display_price_in").getAsInt();

                                            AppLog.log(TAG, "display price in:: "+display_price_in);


                                            if (packageObj.has("sd_count")) {
                                                sd_count = packageObj.get("sd_count").getAsInt();
                                            }

                                            if (packageObj.has("hd_count")) {
                                                hd_count = packageObj.get("hd_count").getAsInt();
                                            }

                                            int category_id = 0;
                                            if (packageObj.has("category_id")) {
                                                category_id = packageObj.get("category_id").getAsInt();
                                            }

                                            int extra_charge = 0;
                                            if (packageObj.has("extra_charge") && !packageObj.get("extra_charge").isJsonNull()) {
                                                extra_charge = packageObj.get("extra_charge").getAsInt();
                                            }

                                            List<Bonus> bonuses = new ArrayList<>();
                                            if (packageObj.has("bonuses")) {
                                                JsonArray bonusArray = packageObj.getAsJsonArray("bonuses");
                                                RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getApplicationContext());
                                                // Stored bonuses for this package are replaced only
                                                // when a bonuses array arrives.
                                                rechargeBonusDao.deleteByPackage(package_id);

                                                for (int i = 0; i < bonusArray.size(); i++) {
                                                    JsonObject bonusObj = bonusArray.get(i).getAsJsonObject();

                                                    int bonus = bonusObj.get("bonus").getAsInt();
                                                    int rechargeValue = bonusObj.get("recharge_value").getAsInt();
                                                    float withRecharge = bonusObj.get("with_recharge").getAsFloat();

                                                    Bonus bonusItem = new Bonus(rechargeValue, bonus, withRecharge, package_id);

                                                    rechargeBonusDao.insertBonus(bonusItem);

                                                    bonuses.add(bonusItem);
                                                }
                                            }

                                            if (packageObj.has("groups")) {
                                                JsonArray groupArray = packageObj.getAsJsonArray("groups");
                                                ChannelGroupDao groupDao = new ChannelGroupDao(getApplicationContext());
                                                // Channel groups are replaced for the pair of
                                                // category_id and package_id, and category_id is 0
                                                // when absent.
                                                groupDao.deleteGroups(category_id, package_id);

                                                if (groupArray.size() > 0) {
                                                    for (int i = 0; i < groupArray.size(); i++) {
                                                        JsonObject groupJsonObject = groupArray.get(i).getAsJsonObject();

                                                        int group_id = groupJsonObject.get("id").getAsInt();
                                                        String group_title = groupJsonObject.get("title").getAsString();

                                                        groupDao.insertGroup(
                                                                new PackageGroup(
                                                                        group_id, group_title, category_id, package_id));
                                                    }
                                                }
                                            }

                                            List<InstallationCharge> installationChargeList = new ArrayList<>();

                                            if (packageObj.has("installation_charge")) {
                                                JsonArray installationChargeArray = packageObj.getAsJsonArray("installation_charge");
                                                InstallationChargeDao installationChargeDao = new InstallationChargeDao(getApplicationContext());
                                                installationChargeDao.deleteByPackage(package_id);

                                                if (installationChargeArray.size() > 0) {
                                                    // The charge package id is carried forward from the
                                                    // last entry that named one, starting from the
                                                    // package's own id.
                                                    int installation_package_id = package_id;
                                                    for (int i = 0; i < installationChargeArray.size(); i++) {
                                                        JsonObject installationChargeObj = installationChargeArray.get(i).getAsJsonObject();

                                                        int installation_charge_id = installationChargeObj.get("id").getAsInt();
                                                        int installation_cost = installationChargeObj.get("installation_cost").getAsInt();
                                                        int hardware_cost = installationChargeObj.get("hardware_cost").getAsInt();
                                                        int quantity_chce = installationChargeObj.get("quantity").getAsInt();

                                                        if (installationChargeObj.has("package_id")) {
                                                            installation_package_id = installationChargeObj.get("package_id").getAsInt();
                                                        }

                                                        InstallationCharge installationCharge =
                                                                new InstallationCharge(installation_charge_id, installation_cost,
                                                                        hardware_cost, quantity_chce, installation_package_id);
                                                        installationChargeDao.insertCharge(installationCharge);

                                                        installationChargeList.add(installationCharge);
                                                    }
                                                }
                                            }

                                            TvPackage aPackage = new TvPackage(package_id,
                                                    package_name,
                                                    package_cost,
                                                    extra_charge,
                                                    perDayPrice,
                                                    display_price_in,
                                                    description,
                                                    image,
                                                    category_id,
                                                    package_name,
                                                    hd_count,
                                                    sd_count,
                                                    0,
                                                    slug,
                                                    installationChargeList,
                                                    bonuses
                                            );

                                            PackageDao packageDao = new PackageDao(getApplicationContext());
                                            // Delete then insert keeps one package row per id.
                                            packageDao.deleteById(aPackage.getId());
                                            packageDao.insert(aPackage);
                                        }

                                        String profilePicture = "";
                                        if (customerinfo.has("profile_picture")) {
                                            profilePicture = customerinfo.get("profile_picture").getAsString();
                                        }

                                        String email = "";
                                        if (customerinfo.has("email")) {
                                            email = customerinfo.get("email").getAsString();
                                        }

                                        String phoneNo = "";
                                        if (customerinfo.has("phone_no")) {
                                            phoneNo = customerinfo.get("phone_no").getAsString();
                                        }

                                        boolean isCreditEnabled = false;
                                        if (customerinfo.has("credit_enabled")
                                                && !customerinfo.get("credit_enabled").isJsonNull()) {
                                            isCreditEnabled = customerinfo.get("credit_enabled").getAsBoolean();
                                        }

                                        String creditEnabledDate = "";
                                        if (customerinfo.has("credit_enabled_date")
                                                && !customerinfo.get("credit_enabled_date").isJsonNull()) {
                                            creditEnabledDate = customerinfo.get("credit_enabled_date").getAsString();
                                        }

                                        // Holds this account's values, including the ids list
                                        // parsed with the unchecked created_at.
                                        CustomerInfo customerInfo =
                                                new CustomerInfo
                                                        (
                                                                rtn1, rtn2, rtn3,
                                                                name, packageName, Balance, ExpiryDate, Region,
                                                                Zone, District, MunicipalityorVDC,
                                                                CustomerType,
                                                                CustomerStatus, CustomerId, IsRTN, IsDealer,
                                                                mobileNumber,
                                                                sd_count, hd_count, package_id,
                                                                profilePicture, email, phoneNo, quantity,
                                                                isCreditEnabled, creditEnabledDate, additionalCustomerList
                                                        );
                                        // Saved before the Intent is sent, so the stored
                                        // CustomerInfo already belongs to this account when
                                        // DashboardActivity starts.
                                        SessionPrefs.saveCustomerInfo(getApplicationContext(), customerInfo);

                                        // The Intent is built from the base context rather than
                                        // the activity. The extra uses "FromMyCredential" as both
                                        // key and value.
                                        Intent intent = new Intent(MyCredentialActivity.this.getBaseContext(), DashboardActivity.class);
                                        intent.putExtra("FromMyCredential", "FromMyCredential");
                                        // The dashboard opens on top of this activity. The spinner
                                        // is dismissed afterwards, at the end of this callback.
                                        startActivity(intent);
                                    }

                                }

                            } catch (Exception e1) {
                                // Any parse failure stops before the save and the navigation.
                                // Credentials and DAO rows written earlier are kept.
                                e1.printStackTrace();
                                AppLog.log(TAG, " customer profile");
                                AlertDialog alertDialog = new AlertDialog.Builder(MyCredentialActivity.this,
                                        R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                alertDialog.show();
                            }
                        }

                    }

                    // Set on every outcome, as in fetchCustomerProfile.
                    dataLoaded = true;

                    // Always true here, because this method raised it before sending, so the
                    // spinner closes on every path.
                    if (dismissPending) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            // Offline, nothing is sent, and the list stays on screen without a blocking dialog.
            Toast.makeText(this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by AddCustomerDialog through the listener set in showAddAccountDialog. A full profile
     * reload picks up the new account and rebuilds the list.
     */
    @Override
    public void onCustomerAdded() {
        fetchCustomerProfile();
    }

    /**
     * Part of CustomerSelectionCallbacks. It reloads the profile with no customer_id, so offline
     * it shows the same blocking dialog that closes the screen.
     */
    @Override
    public void refreshCustomer() {
        fetchCustomerProfile();
    }
}
