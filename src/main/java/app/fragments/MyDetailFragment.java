/*
 * Shows the signed-in customer's account details. When its view is created it posts the session
 * token to the customer profile endpoint, parses the JSON reply and refreshes the local package,
 * bonus, channel group and installation charge tables through the DAOs. It then saves the parsed
 * CustomerInfo in SessionPrefs and fills the text views from that saved copy. onViewCreated
 * chooses between two request methods by the stored customer id; both parse the reply with the
 * same steps and differ only in whether customer_id is sent. The progress dialog is shown before
 * each request and closed in the callback, and offline state, transport errors, server rejections
 * and parse failures are all reported through AlertDialogs rather than thrown.
 */
package app.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import app.model.AdditionalCustomer;
import app.model.Bonus;
import app.model.CustomerInfo;
import app.model.InstallationCharge;
import app.model.PackageGroup;
import app.model.TvPackage;
import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.PackageDao;
import app.database.dao.RechargeBonusDao;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.DateFormatter;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every view reference is bound in onViewCreated, and data reaches the views only through
 * populateViews after a profile has been saved. The OnClickListener implementation has an empty
 * onClick, so nothing in this class reacts to clicks.
 */
public class MyDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag passed to AppLog, taken from the simple class name so it follows the class.
     */
    private static final String TAG = MyDetailFragment.class.getSimpleName();

    /**
     * The three RTN views are written only by showRtnDetails, which falls back to the text_NA
     * string when a value is empty.
     */
    private TextView tvRtn1;
    private TextView tvRtn2;
    private TextView tvRtn3;
    /**
     * Package-private view references filled by populateViews; most of them get a ": " prefix in
     * front of the value or of text_NA.
     */
    TextView mobileNumberView;
    TextView addressView;
    TextView customerIdView;
    TextView customerTypeView;
    TextView packageTypeView;
    TextView expiryDateView;
    TextView balanceView;
    TextView connectionsView;

    /**
     * Created in onViewCreated only while the fragment has a host and is not being removed or
     * detached. Both fetch methods show it before the request and dismiss it in the response
     * callback.
     */
    private ProgressDialog2 progressDialog;
    /**
     * Container of the detail rows; it is made visible only after a full profile reply has been
     * parsed and saved. Rejected, failed or status-only replies leave it as the layout defines it.
     */
    LinearLayout detailLayout;

    /**
     * Writes each RTN value as it is, or the text_NA string when the value is null or empty
     * (TextUtils.isEmpty treats both the same). Unlike the other fields these get no ": " prefix.
     * The CustomerInfo comes from populateViews, which reads it back from SessionPrefs.
     */
    private void showRtnDetails(CustomerInfo customerInfo) {
        if (TextUtils.isEmpty(customerInfo.getRtn1())) tvRtn1.setText(getString(R.string.text_NA));
        else tvRtn1.setText(customerInfo.getRtn1());

        if (TextUtils.isEmpty(customerInfo.getRtn2())) tvRtn2.setText(getString(R.string.text_NA));
        else tvRtn2.setText(customerInfo.getRtn2());

        if (TextUtils.isEmpty(customerInfo.getRtn3())) tvRtn3.setText(getString(R.string.text_NA));
        else tvRtn3.setText(customerInfo.getRtn3());
    }

    /**
     * Posts remember_token and the stored customer_id to CUSTOMER_PROFILE. On a full profile reply
     * it replaces the cached package rows and the stored CustomerInfo, then redraws the views.
     * onViewCreated calls it when the stored customer id is not 0.
     */
    private void fetchCustomerWithId() {

        String id=String.valueOf(SessionPrefs.getCustomerInfo(getActivity()).getCustomerId());
        String token = String.valueOf(SessionPrefs.getAccessToken(getContext()));


        // Stops when the fragment has no host or is leaving, because the dialogs and the Ion
        // request below need an Activity context.
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        // Without a connection it shows a dialog that back and outside touches cannot close. Its
        // OK button finishes the host activity, so the user leaves this screen instead of staying
        // on an unfilled one.
        if (!NetworkUtils.isConnected(getActivity(), 2)) {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The activity may already be gone by the time OK is pressed, so it is
                            // checked again before finish() is called.
                            if (getActivity() != null) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return;
        }
        // Shown only after both guards pass. From here on, every path through the callback has to
        // reach a dismiss, or the dialog stays on screen.
        progressDialog.show();

        AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);
        // Ion sends the two values as body parameters of the request. customer_id is the stored
        // long turned into decimal text, for example 1234567 becomes "1234567".
        Builders.Any.U request = Ion.with(getActivity())
                .load(ApiEndpoints.CUSTOMER_PROFILE)
                .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                 .setBodyParameter("customer_id",String.valueOf(SessionPrefs.getCustomerInfo(getActivity()).getCustomerId()));

        // withResponse wraps the parsed JsonObject with the response metadata, so the callback
        // gets either an exception or a wrapper whose getResult holds the body. Ion delivers the
        // callback on the main thread by default, which is why views and dialogs are touched
        // directly here.
        request.asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception error, Response<JsonObject> wrapper) {

                        // The reply can arrive after the user has left the screen. Returning here
                        // avoids building dialogs or touching views on a fragment that is no
                        // longer attached.
                        if (getActivity() == null || isRemoving() || isDetached()) {
                            return;
                        }

                        // A transport failure or a missing wrapper logs which of the two happened
                        // and shows the generic error dialog. It dismisses the progress dialog
                        // itself, because this return skips the shared dismiss at the end of the
                        // callback.
                        if (error != null || wrapper == null) {
                            if (error != null) {
                                error.printStackTrace();
                                AppLog.log(TAG, "e not null");
                            }

                            if (wrapper == null) {
                                AppLog.log(TAG, "response null");
                            }

                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                            progressDialog.dismiss();
                            return;
                        }


                        // A null result skips all parsing and goes straight to the final dismiss,
                        // without any message to the user.
                        JsonObject response = wrapper.getResult();
                        if (response != null) {

                            Log.e("getciustomer","customerinfo");
                            try {
                                // A top-level success key marks a status reply rather than a
                                // profile. false shows the server's message text; true changes
                                // neither the views nor any stored data.
                                if (response.has("success")) {
                                    if (!response.get("success").getAsBoolean()) {
                                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(response.get("message").getAsString())
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }

                                } else {

                                    // Profile replies keep the account fields inside
                                    // customer_detail. name, the OTT credentials, package and
                                    // contact fields sit at the top level of the response, so both
                                    // objects are read below.
                                    JsonObject jsonObject = response.getAsJsonObject("customer_detail");

                                    // a 401 code inside customer_detail reports a rejected request
                                    if(jsonObject.has("ResponseCode") && jsonObject.get("ResponseCode").getAsInt()==401){

                                            // Shows the server's ResponseDescription text as it
                                            // is; nothing is stored or redrawn on this path.
                                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(jsonObject.get("ResponseDescription").getAsString())
                                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create()
                                                    .show();

                                    }else {

                                            // RTN1 to RTN3 are read with get(...).getAsString(). A
                                            // missing key gives a null element and a JSON null
                                            // throws, and either way control ends in the catch
                                            // below, which aborts the whole parse.
                                            String rtn1 = jsonObject.get("RTN1").getAsString();
                                            String rtn2 = jsonObject.get("RTN2").getAsString();
                                            String rtn3 = jsonObject.get("RTN3").getAsString();

                                            // Stays empty when additional_customer_ids is absent;
                                            // the list is passed into CustomerInfo either way.
                                            List<AdditionalCustomer> additionalCustomers = new ArrayList<>();
                                            if (jsonObject.has("additional_customer_ids")) {
                                                //array if additional_customer_ids exist
                                                JsonArray jsonArray = jsonObject.getAsJsonArray("additional_customer_ids");
                                                for (int i=0;i<jsonArray.size();i++) {
                                                    //object in additional_customer_ids
                                                    JsonObject acjobj= jsonArray.get(i).getAsJsonObject();
                                                    // String.valueOf on the JsonElement gives its JSON
                                                    // text rather than getAsString. A number 55 becomes
                                                    // "55", a JSON string keeps its surrounding quotes,
                                                    // and a missing key becomes the text null.
                                                    String cutomerId=String.valueOf(acjobj.get("customer_id"));
                                                    String createdAt=String.valueOf(acjobj.get("created_at"));
                                                    additionalCustomers.add(new AdditionalCustomer(cutomerId, createdAt));

                                                }

                                            }

                                            // name, ott_username and ott_password are all required
                                            // here; any of them missing throws into the catch.
                                            String customerName = response.get("name").getAsString();
                                            String ottusernm = response.get("ott_username").getAsString();
                                            String ottpwd = response.get("ott_password").getAsString();

                                            // The OTT credentials go into the default
                                            // SharedPreferences under "username" and "password",
                                            // and apply() writes them asynchronously. They are
                                            // written before the remaining fields are parsed, so
                                            // they stay saved even if a later field throws.
                                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                                            SharedPreferences.Editor editor = pref.edit();
                                            editor.putString("username", ottusernm);
                                            editor.putString("password", ottpwd);
                                            editor.apply();




                                            // Balance and ExpiryDate are kept as the server's
                                            // strings. populateViews later strips minus signs from
                                            // the balance and passes the date through
                                            // DateFormatter.
                                            String balance = jsonObject.get("Balance").getAsString();
                                            String expiryDate = jsonObject.get("ExpiryDate").getAsString();
                                            String region = jsonObject.get("Region").getAsString();
                                            String zone = jsonObject.get("Zone").getAsString();
                                            String district = jsonObject.get("District").getAsString();
                                            // MunicipalityorVDC may be JSON null, which leaves
                                            // municipality null and drops it from the address in
                                            // populateViews. The key itself must still be present:
                                            // get() on a missing key returns null, and the
                                            // isJsonNull call would then throw into the catch.
                                            String municipality = null;
                                            if (!jsonObject.get("MunicipalityorVDC").isJsonNull()) {
                                                municipality = jsonObject.get("MunicipalityorVDC").getAsString();
                                            }
                                            String customerType = jsonObject.get("CustomerType").getAsString();
                                            String customerStatus = jsonObject.get("CustomerStatus").getAsString();
                                            // CustomerId is read as a long. After it is saved,
                                            // onViewCreated compares this value with 0 to choose
                                            // between the two fetch methods.
                                            long customerId = jsonObject.get("CustomerId").getAsLong();
                                            boolean isRTN = jsonObject.get("IsRTN").getAsBoolean();
                                            boolean isDealer = jsonObject.get("IsDealer").getAsBoolean();
                                            String packageType = jsonObject.get("Package").getAsString();
                                            String phoneNumber = null;
                                            int quant=0;
                                            // MoilebNumber is read under exactly that key. JSON
                                            // null leaves phoneNumber null, and populateViews then
                                            // shows text_NA for the mobile number.
                                            if (!jsonObject.get("MoilebNumber").isJsonNull()) {
                                                phoneNumber = jsonObject.get("MoilebNumber").getAsString();
                                            }
                                                // Quantity defaults to 0 when absent; populateViews
                                                // writes the connections view only for values above
                                                // 0.
                                                if(jsonObject.has("Quantity"))
                                             {
                                                 quant = jsonObject.get("Quantity").getAsInt();
                                              }

                                            // These stay 0 when the reply has no package or a null
                                            // one, and are saved in CustomerInfo with those
                                            // defaults.
                                            int packageId = 0;
                                            int sdCount = 0;
                                            int hdCount = 0;
                                            if (response.has("package")) {
                                                if (!response.get("package").isJsonNull()) {
                                                    // id, title, price, description, image, slug and
                                                    // display_price_in are required package fields.
                                                    // sd_count, hd_count, category_id and extra_charge
                                                    // are optional and fall back to 0.
                                                    JsonObject packageObject = response.get("package").getAsJsonObject();
                                                    packageId = packageObject.get("id").getAsInt();
                                                    String packageTitle = packageObject.get("title").getAsString();
                                                    int packagePrice = packageObject.get("price").getAsInt();
                                                    // The per-day price divides the package price by 30
                                                    // as a float. For example, price 900 gives 30.0 and
                                                    // price 1000 gives about 33.33.
                                                    float packagePriceForDay = packagePrice / 30f;
                                                    String packageDescription = packageObject.get("description").getAsString();
                                                    String packageImage = packageObject.get("image").getAsString();
                                                    String packageSlug = packageObject.get("slug").getAsString();
                                                    int displayInPrice = packageObject.get("display_price_in").getAsInt();
                                                    AppLog.log(TAG, "display price in:: " + displayInPrice);

                                                    if (packageObject.has("sd_count")) {
                                                        sdCount = packageObject.get("sd_count").getAsInt();
                                                    }

                                                    if (packageObject.has("hd_count")) {
                                                        hdCount = packageObject.get("hd_count").getAsInt();
                                                    }

                                                    // categoryId falls back to 0 and is also the
                                                    // category key used when clearing and reinserting
                                                    // channel groups below.
                                                    int categoryId = 0;
                                                    if (packageObject.has("category_id")) {
                                                        categoryId = packageObject.get("category_id").getAsInt();
                                                    }

                                                    int extraCharge;

                                                    // extra_charge counts as 0 both when the key is
                                                    // absent and when it holds JSON null.
                                                    if (packageObject.has("extra_charge") && !packageObject.get("extra_charge").isJsonNull()) {
                                                        extraCharge = packageObject.get("extra_charge").getAsInt();

                                                    } else extraCharge = 0;

                                                    List<Bonus> bonusList = new ArrayList<>();
                                                    // Old bonus rows for this package are deleted before
                                                    // the new ones are inserted, so a repeated fetch
                                                    // replaces them instead of adding duplicates.
                                                    // Without a bonuses key the stored rows are left
                                                    // untouched and bonusList stays empty.
                                                    if (packageObject.has("bonuses")) {
                                                        JsonArray jsonArray = packageObject.getAsJsonArray("bonuses");


                                                        RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                                                        rechargeBonusDao.deleteByPackage(packageId);
                                                        for (int i = 0; i < jsonArray.size(); i++) {
                                                            JsonObject jsonObject1 = jsonArray.get(i).getAsJsonObject();
                                                            int bonus = jsonObject1.get("bonus").getAsInt();
                                                            int rechargeValue = jsonObject1.get("recharge_value").getAsInt();
                                                            float withRecharge = jsonObject1.get("with_recharge").getAsFloat();

                                                            // Each Bonus is written to the database and also
                                                            // collected for the TvPackage built below.
                                                            Bonus bonus1 = new Bonus(rechargeValue, bonus, withRecharge, packageId);
                                                            rechargeBonusDao.insertBonus(bonus1);

                                                            bonusList.add(bonus1);
                                                        }
                                                    }
                                                    // Groups are cleared by category and package id
                                                    // before reinsertion. The delete runs before the
                                                    // size check, so an empty groups array still removes
                                                    // the old rows.
                                                    if (packageObject.has("groups")) {

                                                        JsonArray groupList = packageObject.getAsJsonArray("groups");
                                                        ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                                                        channelGroupDao.deleteGroups(categoryId, packageId);
                                                        if (groupList.size() > 0) {

                                                            for (int j = 0; j < groupList.size(); j++) {
                                                                JsonObject groupObj = groupList.get(j).getAsJsonObject();
                                                                int groupId = groupObj.get("id").getAsInt();
                                                                String groupTitle = groupObj.get("title").getAsString();

                                                                PackageGroup channelGroup = new PackageGroup(groupId, groupTitle, categoryId, packageId);
                                                                channelGroupDao.insertGroup(channelGroup);
                                                            }
                                                        }
                                                    }
                                                    List<InstallationCharge> chargeList = new ArrayList<>();
                                                    // Same delete-then-insert pattern as for bonuses,
                                                    // keyed by package id. An empty array clears the
                                                    // stored charges and leaves chargeList empty.
                                                    if (packageObject.has("installation_charge")) {
                                                        JsonArray installationArray = packageObject.getAsJsonArray("installation_charge");
                                                        InstallationChargeDao installationChargeDao=new InstallationChargeDao(getActivity());
                                                        installationChargeDao.deleteByPackage(packageId);
                                                        if (installationArray.size() > 0) {
                                                            // packageIds starts as the package id and is only
                                                            // overwritten, never reset inside the loop. Once an
                                                            // entry carries package_id, that value also applies
                                                            // to later entries without it: for entries
                                                            // [{package_id 7}, {}] both charges get 7.
                                                            int packageIds=packageId;
                                                            for (int j=0; j<installationArray.size();j++){
                                                                JsonObject install = installationArray.get(j).getAsJsonObject();
                                                                int insId = install.get("id").getAsInt();
                                                                int instaCost = install.get("installation_cost").getAsInt();
                                                                int hardwareCost = install.get("hardware_cost").getAsInt();
                                                                int quantity = install.get("quantity").getAsInt();
                                                                if(install.has("package_id")){
                                                                   packageIds= install.get("package_id").getAsInt();
                                                                }

                                                                InstallationCharge charge=new InstallationCharge(insId,instaCost,hardwareCost,quantity,packageIds);
                                                                installationChargeDao.insertCharge(charge);
                                                                chargeList.add(charge);

                                                            }

                                                            }
                                                    }

                                                    // Deleting by id before inserting keeps one row per
                                                    // package id in the package table, however often the
                                                    // profile is fetched.
                                                    TvPackage tvPackage = new TvPackage(packageId, packageTitle, packagePrice, extraCharge, packagePriceForDay, displayInPrice, packageDescription, packageImage, categoryId, packageTitle, hdCount, sdCount, 0, packageSlug,chargeList,bonusList);

                                                    PackageDao packageDao = new PackageDao(getActivity());
                                                    packageDao.deleteById(tvPackage.getId());
                                                    packageDao.insert(tvPackage);
                                                }
                                            }

                                            // The optional top-level fields default to an empty
                                            // string or false. Only the two credit fields are
                                            // checked for JSON null; profile_picture, email and
                                            // phone_no must hold strings when present.
                                            String profilePic = "";
                                            if (response.has("profile_picture")) {
                                                profilePic = response.get("profile_picture").getAsString();
                                            }

                                            String email = "";
                                            if (response.has("email")) {
                                                email = response.get("email").getAsString();
                                            }

                                            String phone = "";
                                            if (response.has("phone_no")) {
                                                phone = response.get("phone_no").getAsString();
                                            }

                                            boolean creditEnabled = false;
                                            if (response.has("credit_enabled") && !response.get("credit_enabled").isJsonNull()) {
                                                creditEnabled = response.get("credit_enabled").getAsBoolean();
                                            }

                                            String creditEnabledDate = "";
                                            if (response.has("credit_enabled_date") && !response.get("credit_enabled_date").isJsonNull()) {
                                                creditEnabledDate = response.get("credit_enabled_date").getAsString();
                                            }


                                            // The new CustomerInfo replaces the session copy
                                            // before populateViews runs. That order is needed
                                            // because populateViews reads from SessionPrefs, not
                                            // from this object.
                                            CustomerInfo customerInfo = new CustomerInfo(rtn1, rtn2, rtn3, customerName, packageType, balance, expiryDate, region, zone, district, municipality, customerType, customerStatus, customerId, isRTN, isDealer, phoneNumber, sdCount, hdCount, packageId, profilePic, email, phone, quant, creditEnabled, creditEnabledDate, additionalCustomers);
                                            SessionPrefs.saveCustomerInfo(getActivity(), customerInfo);

                                            // The detail layout becomes visible only on this fully
                                            // parsed path.
                                            detailLayout.setVisibility(View.VISIBLE);
                                            populateViews();
                                    }




                                }

                            } catch (Exception e) {
                                // Any parse failure, such as a missing key or a wrong JSON type,
                                // ends here with the generic message. Preference and database
                                // writes already made for this reply are not undone.
                                e.printStackTrace();
                                AppLog.log(TAG, " customer profile");
                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();

                            }
                        }

                        // Reached after the null-result path and after every outcome inside the
                        // try, including the catch, so the dialog shown before the request is
                        // closed.
                        progressDialog.dismiss();
                    }
                });
    }
    /**
     * Same request and parsing as fetchCustomerWithId, but only remember_token is sent;
     * onViewCreated uses it when the stored customer id is 0. A successful reply saves the
     * server's CustomerId, and if that id is not 0 the next view creation takes the other method.
     */
    private void fetchCustomer() {

        // Same attachment guard as the other fetch method; the dialogs and the request both need
        // the Activity.
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        // Offline handling is the same as in fetchCustomerWithId: a dialog that cannot be
        // cancelled, whose OK closes the host activity.
        if (!NetworkUtils.isConnected(getActivity(), 2)) {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (getActivity() != null) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return;
        }
        progressDialog.show();

        AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);
        // The body carries only the session token; the server is expected to identify the customer
        // from it.
        Builders.Any.U request = Ion.with(getActivity())
                .load(ApiEndpoints.CUSTOMER_PROFILE)
                .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()));

        request.asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception error, Response<JsonObject> wrapper) {

                        // The response can arrive after the fragment is gone, so nothing below
                        // runs unless the fragment is still attached.
                        if (getActivity() == null || isRemoving() || isDetached()) {
                            return;
                        }

                        // Either failure signal shows the generic dialog, and the progress dialog
                        // is dismissed here because the return skips the final dismiss.
                        if (error != null || wrapper == null) {
                            if (error != null) {
                                error.printStackTrace();
                                AppLog.log(TAG, "e not null");
                            }

                            if (wrapper == null) {
                                AppLog.log(TAG, "response null");
                            }

                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                            progressDialog.dismiss();
                            return;
                        }


                        JsonObject response = wrapper.getResult();
                        if (response != null) {

                            Log.e("getciustomer","customerinfo");
                            try {
                                // A status-only reply ends here: a false success shows the
                                // message, a true one does nothing further.
                                if (response.has("success")) {
                                    if (!response.get("success").getAsBoolean()) {
                                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(response.get("message").getAsString())
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }

                                } else {


                                    // customer_detail must be a JSON object. If it is missing, the
                                    // has() call on the null result throws and the catch reports
                                    // the generic error.
                                    JsonObject jsonObject = response.getAsJsonObject("customer_detail");


                                    // a 401 code inside customer_detail reports a rejected request
                                    if(jsonObject.has("ResponseCode") && jsonObject.get("ResponseCode").getAsInt()==401){

                                            // On the 401 path only the server's description is
                                            // shown; session data and the detail layout stay as
                                            // they were.
                                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(jsonObject.get("ResponseDescription").getAsString())
                                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create()
                                                    .show();

                                    }else {


                                            // The required RTN fields throw on a missing key or
                                            // JSON null, which sends the whole reply to the catch
                                            // block.
                                            String rtn1 = jsonObject.get("RTN1").getAsString();
                                            String rtn2 = jsonObject.get("RTN2").getAsString();
                                            String rtn3 = jsonObject.get("RTN3").getAsString();

                                            List<AdditionalCustomer> additionalCustomers = new ArrayList<>();
                                            if (jsonObject.has("additional_customer_ids")) {
                                                //array if additional_customer_ids exist
                                                JsonArray jsonArray = jsonObject.getAsJsonArray("additional_customer_ids");
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    //object in additional_customer_ids
                                                    JsonObject acjobj = jsonArray.get(i).getAsJsonObject();
                                                    // As in the other method, these values are the
                                                    // elements' JSON text, so string values keep their
                                                    // quotes and missing keys become the text null.
                                                    String cutomerId = String.valueOf(acjobj.get("customer_id"));
                                                    String createdAt = String.valueOf(acjobj.get("created_at"));
                                                    additionalCustomers.add(new AdditionalCustomer(cutomerId, createdAt));

                                                }

                                            }

                                            String customerName = response.get("name").getAsString();
                                            String ottusernm = response.get("ott_username").getAsString();
                                            String ottpwd = response.get("ott_password").getAsString();

                                            // The credentials are stored under the same "username"
                                            // and "password" keys as in fetchCustomerWithId,
                                            // before any later field can fail.
                                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                                            SharedPreferences.Editor editor = pref.edit();
                                            editor.putString("username", ottusernm);
                                            editor.putString("password", ottpwd);
                                            editor.apply();


                                            String balance = jsonObject.get("Balance").getAsString();
                                            String expiryDate = jsonObject.get("ExpiryDate").getAsString();
                                            String region = jsonObject.get("Region").getAsString();
                                            String zone = jsonObject.get("Zone").getAsString();
                                            String district = jsonObject.get("District").getAsString();
                                            String municipality = null;
                                            if (!jsonObject.get("MunicipalityorVDC").isJsonNull()) {
                                                municipality = jsonObject.get("MunicipalityorVDC").getAsString();
                                            }
                                            String customerType = jsonObject.get("CustomerType").getAsString();
                                            String customerStatus = jsonObject.get("CustomerStatus").getAsString();
                                            // This id is what makes a later onViewCreated pick
                                            // fetchCustomerWithId, as long as it is not 0.
                                            long customerId = jsonObject.get("CustomerId").getAsLong();
                                            boolean isRTN = jsonObject.get("IsRTN").getAsBoolean();
                                            boolean isDealer = jsonObject.get("IsDealer").getAsBoolean();
                                            String packageType = jsonObject.get("Package").getAsString();
                                            String phoneNumber = null;
                                            int quant = 0;
                                            if (!jsonObject.get("MoilebNumber").isJsonNull()) {
                                                phoneNumber = jsonObject.get("MoilebNumber").getAsString();
                                            }
                                            if (jsonObject.has("Quantity")) {
                                                quant = jsonObject.get("Quantity").getAsInt();
                                            }

                                            int packageId = 0;
                                            int sdCount = 0;
                                            int hdCount = 0;
                                            if (response.has("package")) {
                                                if (!response.get("package").isJsonNull()) {
                                                    JsonObject packageObject = response.get("package").getAsJsonObject();
                                                    packageId = packageObject.get("id").getAsInt();
                                                    String packageTitle = packageObject.get("title").getAsString();
                                                    int packagePrice = packageObject.get("price").getAsInt();
                                                    // Daily price is the package price over 30 as a
                                                    // float, for example 600 gives 20.0.
                                                    float packagePriceForDay = packagePrice / 30f;
                                                    String packageDescription = packageObject.get("description").getAsString();
                                                    String packageImage = packageObject.get("image").getAsString();
                                                    String packageSlug = packageObject.get("slug").getAsString();
                                                    int displayInPrice = packageObject.get("display_price_in").getAsInt();
                                                    AppLog.log(TAG, "display price in:: " + displayInPrice);

                                                    if (packageObject.has("sd_count")) {
                                                        sdCount = packageObject.get("sd_count").getAsInt();
                                                    }

                                                    if (packageObject.has("hd_count")) {
                                                        hdCount = packageObject.get("hd_count").getAsInt();
                                                    }

                                                    int categoryId = 0;
                                                    if (packageObject.has("category_id")) {
                                                        categoryId = packageObject.get("category_id").getAsInt();
                                                    }

                                                    int extraCharge;

                                                    if (packageObject.has("extra_charge") && !packageObject.get("extra_charge").isJsonNull()) {
                                                        extraCharge = packageObject.get("extra_charge").getAsInt();

                                                    } else extraCharge = 0;

                                                    List<Bonus> bonusList = new ArrayList<>();
                                                    if (packageObject.has("bonuses")) {
                                                        JsonArray jsonArray = packageObject.getAsJsonArray("bonuses");


                                                        RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                                                        // Stored bonuses for the package are replaced as a
                                                        // set: delete first, then insert each entry from the
                                                        // reply.
                                                        rechargeBonusDao.deleteByPackage(packageId);
                                                        for (int i = 0; i < jsonArray.size(); i++) {
                                                            JsonObject jsonObject1 = jsonArray.get(i).getAsJsonObject();
                                                            int bonus = jsonObject1.get("bonus").getAsInt();
                                                            int rechargeValue = jsonObject1.get("recharge_value").getAsInt();
                                                            float withRecharge = jsonObject1.get("with_recharge").getAsFloat();

                                                            Bonus bonus1 = new Bonus(rechargeValue, bonus, withRecharge, packageId);
                                                            rechargeBonusDao.insertBonus(bonus1);

                                                            bonusList.add(bonus1);
                                                        }
                                                    }
                                                    if (packageObject.has("groups")) {

                                                        JsonArray groupList = packageObject.getAsJsonArray("groups");
                                                        ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                                                        // The groups delete uses the category id, which is 0
                                                        // when category_id is absent, together with the
                                                        // package id.
                                                        channelGroupDao.deleteGroups(categoryId, packageId);
                                                        if (groupList.size() > 0) {

                                                            for (int j = 0; j < groupList.size(); j++) {
                                                                JsonObject groupObj = groupList.get(j).getAsJsonObject();
                                                                int groupId = groupObj.get("id").getAsInt();
                                                                String groupTitle = groupObj.get("title").getAsString();

                                                                PackageGroup channelGroup = new PackageGroup(groupId, groupTitle, categoryId, packageId);
                                                                channelGroupDao.insertGroup(channelGroup);
                                                            }
                                                        }
                                                    }
                                                    List<InstallationCharge> chargeList = new ArrayList<>();
                                                    if (packageObject.has("installation_charge")) {
                                                        JsonArray installationArray = packageObject.getAsJsonArray("installation_charge");
                                                        InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                                        installationChargeDao.deleteByPackage(packageId);
                                                        if (installationArray.size() > 0) {
                                                            // The package id fallback carries forward across
                                                            // entries, just as in the other method.
                                                            int packageIds = packageId;
                                                            for (int j = 0; j < installationArray.size(); j++) {
                                                                JsonObject install = installationArray.get(j).getAsJsonObject();
                                                                int insId = install.get("id").getAsInt();
                                                                int instaCost = install.get("installation_cost").getAsInt();
                                                                int hardwareCost = install.get("hardware_cost").getAsInt();
                                                                int quantity = install.get("quantity").getAsInt();
                                                                if (install.has("package_id")) {
                                                                    packageIds = install.get("package_id").getAsInt();
                                                                }

                                                                InstallationCharge charge = new InstallationCharge(insId, instaCost, hardwareCost, quantity, packageIds);
                                                                installationChargeDao.insertCharge(charge);
                                                                chargeList.add(charge);

                                                            }

                                                        }
                                                    }

                                                    TvPackage tvPackage = new TvPackage(packageId, packageTitle, packagePrice, extraCharge, packagePriceForDay, displayInPrice, packageDescription, packageImage, categoryId, packageTitle, hdCount, sdCount, 0, packageSlug, chargeList, bonusList);

                                                    PackageDao packageDao = new PackageDao(getActivity());
                                                    // Replacing by id keeps a single cached row for the
                                                    // package.
                                                    packageDao.deleteById(tvPackage.getId());
                                                    packageDao.insert(tvPackage);
                                                }
                                            }

                                            String profilePic = "";
                                            if (response.has("profile_picture")) {
                                                profilePic = response.get("profile_picture").getAsString();
                                            }

                                            String email = "";
                                            if (response.has("email")) {
                                                email = response.get("email").getAsString();
                                            }

                                            String phone = "";
                                            if (response.has("phone_no")) {
                                                phone = response.get("phone_no").getAsString();
                                            }

                                            boolean creditEnabled = false;
                                            if (response.has("credit_enabled") && !response.get("credit_enabled").isJsonNull()) {
                                                creditEnabled = response.get("credit_enabled").getAsBoolean();
                                            }

                                            String creditEnabledDate = "";
                                            if (response.has("credit_enabled_date") && !response.get("credit_enabled_date").isJsonNull()) {
                                                creditEnabledDate = response.get("credit_enabled_date").getAsString();
                                            }


                                            CustomerInfo customerInfo = new CustomerInfo(rtn1, rtn2, rtn3, customerName, packageType, balance, expiryDate, region, zone, district, municipality, customerType, customerStatus, customerId, isRTN, isDealer, phoneNumber, sdCount, hdCount, packageId, profilePic, email, phone, quant, creditEnabled, creditEnabledDate, additionalCustomers);
                                            // The session copy is overwritten before
                                            // populateViews, which reads only from SessionPrefs.
                                            SessionPrefs.saveCustomerInfo(getActivity(), customerInfo);

                                            detailLayout.setVisibility(View.VISIBLE);
                                            populateViews();
                                    }




                                }

                            } catch (Exception e) {
                                // Parse errors end here with the generic dialog; rows already
                                // written for this reply stay in place.
                                e.printStackTrace();
                                AppLog.log(TAG, " customer profile");
                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();

                            }
                        }

                        // Closes the progress dialog on every path that did not return early.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Attaches an empty arguments Bundle; this class never reads its arguments.
     */
    public static MyDetailFragment newInstance() {
        Bundle args = new Bundle();
        MyDetailFragment fragment = new MyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // progressDialog is only created while the fragment is attached. Both fetch methods show
        // it without a null check, and they are called below.
        if (getActivity() != null && !isRemoving() && !isDetached()) {

            progressDialog = new ProgressDialog2(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }

        tvRtn1 = (TextView) view.findViewById(R.id.tv_rtn1_mydetail);
        tvRtn2 = (TextView) view.findViewById(R.id.tv_rtn2_mydetail);
        tvRtn3 = (TextView) view.findViewById(R.id.tv_rtn3_mydetail);
        mobileNumberView = (TextView) view.findViewById(R.id.tv_mobile_number_mydetail);
        addressView = (TextView) view.findViewById(R.id.tv_address_mydetail);
        customerIdView = (TextView) view.findViewById(R.id.tv_customer_id_mydetail);
        customerTypeView = (TextView) view.findViewById(R.id.tv_customer_type_mydetail);
        packageTypeView = (TextView) view.findViewById(R.id.tv_package_type_mydetail);
        expiryDateView = (TextView) view.findViewById(R.id.tv_expiry_date_mydetail);
        balanceView = (TextView) view.findViewById(R.id.tv_balance_mydetail);
        connectionsView = (TextView) view.findViewById(R.id.tv_no_of_connections_mydetail);

        // Bound before either fetch starts, because the success path makes this layout visible.
        detailLayout=view.findViewById(R.id.li_detail_frag);

        // A stored customer id of 0 is treated as no saved id, so the request goes out without
        // customer_id; any other value is sent with the token.
        if(SessionPrefs.getCustomerInfo(getContext()).getCustomerId()==0){

            fetchCustomer();

        }else {
            fetchCustomerWithId();

        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Reads CustomerInfo back from SessionPrefs rather than from a fetch reply, so it shows
     * whatever was last saved. The getActivity() guard stops it before getString or SessionPrefs
     * is used without a host.
     */
    public void populateViews() {

        if (getActivity() == null) {
            return;
        }

        CustomerInfo customerInfo = SessionPrefs.getCustomerInfo(getActivity());

        showRtnDetails(customerInfo);

        if (!TextUtils.isEmpty(customerInfo.getProfilePicture())) {
            Builders.Any.B request1 = Ion.with(getActivity())
                    .load(customerInfo.getProfilePicture());

            request1.asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception error, Bitmap bitmap) {

                        }
                    });
        }

        // The balance is shown without any minus signs, for example "-250.50" becomes ":
        // NRs.250.50". An empty or null balance shows text_NA without the ": " prefix.
        if (!TextUtils.isEmpty(customerInfo.getBalance())) {
            String balance = String.format(": NRs.%s", customerInfo.getBalance().replace("-", ""));
            balanceView.setText(balance);
        } else
            balanceView.setText(getString(R.string.text_NA));

        // A null or empty mobile number, including the null left by a JSON null MoilebNumber,
        // shows text_NA after the prefix.
        if (TextUtils.isEmpty(customerInfo.getMobileNumber()))
            mobileNumberView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        else
            mobileNumberView.setText(String.format(Locale.getDefault(), ": %s", customerInfo.getMobileNumber()));

        // address starts as ": ", but a non-empty region replaces it outright, so the prefix
        // appears only when the region is empty. Region R, zone Z, district D and no municipality
        // give "R Z, D,"; with no region the same data gives ": Z, D,".
        String address = ": ";
        if (!TextUtils.isEmpty(customerInfo.getRegion())) address = customerInfo.getRegion();
        if (!TextUtils.isEmpty(customerInfo.getZone())) address += " " + customerInfo.getZone() + ",";
        if (!TextUtils.isEmpty(customerInfo.getDistrict()))
            address += " " + customerInfo.getDistrict() + ",";
        if (!TextUtils.isEmpty(customerInfo.getMunicipality()))
            address += " " + customerInfo.getMunicipality();

        if (!TextUtils.isEmpty(address))
            addressView.setText(address);
        else addressView.setText(getString(R.string.text_NA));

        // Customer id 0 is shown as text_NA, the same 0 that onViewCreated treats as no stored id.
        if (customerInfo.getCustomerId() == 0)
            customerIdView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        else
            customerIdView.setText(String.format(Locale.getDefault(), ": %s", customerInfo.getCustomerId()));

        if (TextUtils.isEmpty(customerInfo.getCustomerType()))
            customerTypeView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        else
            customerTypeView.setText(String.format(Locale.getDefault(), ": %s", customerInfo.getCustomerType()));

        if (TextUtils.isEmpty(customerInfo.getPackageName()))
            packageTypeView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        else
            packageTypeView.setText(String.format(Locale.getDefault(), ": %s", customerInfo.getPackageName()));

        // The raw expiry string goes through DateFormatter.formatDate only when it is non-empty;
        // otherwise text_NA is shown.
        if (TextUtils.isEmpty(customerInfo.getExpiryDate()))
            expiryDateView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        else
            expiryDateView.setText(String.format(Locale.getDefault(), ": %s", DateFormatter.formatDate(customerInfo.getExpiryDate())));

        // The connections view is written only for a positive quantity; for 0 it keeps whatever
        // text it already had.
        if (customerInfo.getQuantity() > 0)
            connectionsView.setText(String.format(Locale.getDefault(), ": %d", customerInfo.getQuantity()));

    }

}
