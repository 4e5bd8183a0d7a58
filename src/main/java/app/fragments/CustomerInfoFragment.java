/*
 * Shows the customer's profile screen and lets the user replace the profile photo. On view
 * creation, one of two fetch methods runs, chosen by whether a customer id is already saved. Each
 * posts the access token, parses the reply into a CustomerInfo, refreshes the local package,
 * bonus, group and installation-charge tables, saves the info in SessionPrefs and calls
 * populateCustomerInfo, which reads that saved copy back into the views. A photo change runs as a
 * chain: a chooser dialog, then the gallery or a permission-gated camera capture, then a square
 * crop and a multipart upload. cameraImageUri is the state shared along that chain, and it is
 * saved and restored with instance state so a camera result can still be matched after recreation.
 */
package app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.DashboardActivity;
import com.priviren.dishhome.activities.NavDrawerContentActivity;
import com.priviren.dishhome.activities.PostFormActivity;
import com.priviren.dishhome.widgets.ProgressDialog2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.adapter.MenuAdapter;
import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.PackageDao;
import app.database.dao.RechargeBonusDao;
import app.model.AdditionalCustomer;
import app.model.Bonus;
import app.model.CustomerInfo;
import app.model.InstallationCharge;
import app.model.MenuItem2;
import app.model.PackageGroup;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.DateFormatter;
import app.prefs.NetworkUtils;
import app.prefs.PermissionUtil;
import app.prefs.SessionPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener itself, so one onClick switch serves every tappable view wired
 * in onViewCreated. Build it through newInstance or give it arguments some other way, because
 * onViewCreated calls getArguments without a null check.
 */
public class CustomerInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for every AppLog call in this class; it is built from the CustomerInfo model's
     * simple name, so log lines from this screen carry that name.
     */
    private static final String TAG = CustomerInfo.class.getSimpleName();
    /**
     * Path the camera writes to, set by openCamera. uploadProfilePicture later overwrites it with
     * the file behind cameraImageUri, so it holds the upload source only after that call.
     */
    private File imageFile;
    /**
     * Horizontal 0–100 progress dialog for the photo upload. populateCustomerInfo builds a new one
     * on every bind, and uploadProfilePicture builds one only if none exists yet, so either of
     * them may create it first.
     */
    private ProgressDialog uploadProgressDialog;
    /**
     * Header and detail text views, looked up in onViewCreated and filled only by
     * populateCustomerInfo; they are null until the view exists, so binding must not run before
     * onViewCreated.
     */
    TextView fullNameView, customerIdProfileView, firstNameView, mobileNumberView, addressView, customerIdView;
    TextView customerTypeView, packageTypeView, expiryDateView, balanceView, connectionsView;
    /**
     * Holds the fixed three-entry menu built by setupActivityList.
     */
    private RecyclerView activityRecycler;
    /**
     * The large image doubles as the photo-change button. The toolbar copy is shown once the app
     * bar collapses past half its range, and both receive the same downloaded bitmap.
     */
    private CircleImageView profileImage, toolbarProfileImage;

    /**
     * Holds the camera target's file URI after openCamera, then the cropped image's URI once
     * cropping succeeds; uploadProfilePicture reads it, and onSaveInstanceState and onCreate carry
     * it across recreation.
     */
    private Uri cameraImageUri;

    //rtn1,2,3
    private TextView rtn1View, rtn2View, rtn3View;

    /**
     * Builds, but does not create on disk, a timestamped path in a fixed folder under the external
     * storage root, making that folder first if needed. Returns null when the folder cannot be
     * made or when type is anything but 1, so callers must check for null. Names have one-second
     * resolution, so two calls in the same second with the same extension give the same path.
     */
    private File createImageFile(int type, String extension) {
        // External sdcard location
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory(),
                "Dish home");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdirs returns false on failure; the method then gives up with null rather than
            // return a path inside a folder that does not exist.
            if (!mediaStorageDir.mkdirs()) {
                AppLog.log(TAG, "Oops! Failed create "
                        + "Dish home" + " directory");
                return null;
            }
        }

        // The pattern gives names of IMG_ followed by year, month and day, an underscore, then
        // zero-padded hours, minutes and seconds; for example, a capture at 9:05:07 ends in
        // _090507.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = null;
        // Only type 1 is mapped; any other value leaves mediaFile null.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + "." + extension);
        }

        return mediaFile;
    }

    /**
     * Fills the three rtn views from the given info; TextUtils.isEmpty treats null and empty
     * alike, and both show the NA string. It is called from populateCustomerInfo, so the views
     * must already be looked up.
     */
    private void bindCustomerInfo(CustomerInfo info) {
        if (TextUtils.isEmpty(info.getRtn1())) {
            rtn1View.setText(getString(R.string.text_NA));
        } else {
            rtn1View.setText(info.getRtn1());
        }

        if (TextUtils.isEmpty(info.getRtn2())) {
            rtn2View.setText(getString(R.string.text_NA));
        } else {
            rtn2View.setText(info.getRtn2());
        }

        if (TextUtils.isEmpty(info.getRtn3())) {
            rtn3View.setText(getString(R.string.text_NA));
        } else {
            rtn3View.setText(info.getRtn3());
        }
    }

    /**
     * Posts the access token and the saved customer id to the profile endpoint and, on a usable
     * reply, rebuilds and saves CustomerInfo and the package tables, then rebinds the screen. It
     * is used when a customer id is already saved. The progress dialog is shown before the request
     * and dismissed at the end of the callback on every path past the attachment check. With no
     * connection, only a toast appears.
     */
    private void fetchCustomerProfile(final ProgressDialog2 progressDialog) {
        long custID = SessionPrefs.getCustomerInfo(getActivity()).getCustomerId();

        // Stops when the fragment has no host or is leaving, because the request, the dialogs and
        // the later binding all need an Activity.
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        // The second argument goes to NetworkUtils unchanged; with no connection, control falls to
        // the toast in the else branch.
        if (NetworkUtils.isConnected(getActivity(), 2)) {
            // Shown only when a request is actually sent; the no-connection branch never shows it.
            progressDialog.show();

            AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);

            // Ion sends both values as form body parameters and returns the parsed JSON along with
            // the response wrapper. The callback runs later, possibly after the user has left the
            // screen.
            Ion.with(getActivity())
                    .load(ApiEndpoints.CUSTOMER_PROFILE)
                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                    .setBodyParameter("customer_id", String.valueOf(SessionPrefs.getCustomerInfo(getActivity()).getCustomerId()))
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> jsonObjectBasicResponse) {
                    // Checked again because the reply can arrive after detachment, when showing
                    // dialogs or binding views would need an Activity that is gone.
                    if (getActivity() == null || isRemoving() || isDetached()) {
                        return;
                    }

                    // A thrown error or a missing response goes to the generic error dialog in the
                    // else branch. A response whose result is null shows nothing but still reaches
                    // the dismiss at the end.
                    if (e == null && jsonObjectBasicResponse != null) {
                        JsonObject result = jsonObjectBasicResponse.getResult();
                        if (result != null) {
                            Log.e("getciustomer", "customerinfo");
                            android.app.Dialog message;
                            try {
                                String msg;
                                // A top-level success key marks a status-only reply. False shows
                                // the server's message; true leaves the screen and the stored data
                                // unchanged. Only replies without that key are parsed as a
                                // profile.
                                if (result.has("success")) {

                                    if (!result.get("success").getAsBoolean()) {
                                        msg = result.get("message").getAsString();
                                        message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(msg).setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                }).create();
                                        message.show();
                                    }
                                } else {
                                    // customer_detail must be present; if it is missing, the has
                                    // call below throws and the catch shows the generic error.
                                    JsonObject customerDetail = result.getAsJsonObject("customer_detail");
                                    // A ResponseCode of 401 inside customer_detail shows
                                    // ResponseDescription. In that case nothing is saved and the
                                    // screen is not rebound.
                                    if (customerDetail.has("ResponseCode") && customerDetail.get("ResponseCode").getAsInt() == 401) {
                                        message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(customerDetail.get("ResponseDescription").getAsString()).setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                }).create();
                                        message.show();
                                    } else {
                                        // These are required fields. A missing or JSON-null value
                                        // throws into the catch, and whatever was written before
                                        // the failing read stays written, such as the OTT
                                        // preferences or some package tables further down.
                                        // SessionPrefs keeps the previous CustomerInfo.
                                        String rtn1 = customerDetail.get("RTN1").getAsString();
                                        String rtn2 = customerDetail.get("RTN2").getAsString();
                                        String rtn3 = customerDetail.get("RTN3").getAsString();

                                        // Optional list; when the key is absent, the info gets an
                                        // empty list, never null.
                                        List<AdditionalCustomer> list = new ArrayList<>();
                                        if (customerDetail.has("additional_customer_ids")) {
                                            JsonArray additionalCustomerIds = customerDetail.getAsJsonArray("additional_customer_ids");
                                            for (int i = 0; i < additionalCustomerIds.size(); i++) {
                                                JsonObject object = additionalCustomerIds.get(i).getAsJsonObject();
                                                // String.valueOf on a JsonElement gives its JSON
                                                // text. A numeric 123 becomes 123, a JSON string
                                                // keeps its surrounding quotes, and an absent key
                                                // becomes the text null.
                                                String customerId = String.valueOf(object.get("customer_id"));
                                                String createdAt = String.valueOf(object.get("created_at"));
                                                AdditionalCustomer additionalCustomer = new AdditionalCustomer(customerId, createdAt);
                                                list.add(additionalCustomer);
                                            }

                                        }

                                        // name, ott_username and ott_password are read from the
                                        // top level of the reply, not from customer_detail.
                                        String customerName = result.get("name").getAsString();
                                        String ottUsername = result.get("ott_username").getAsString();
                                        String ottpassword = result.get("ott_password").getAsString();

                                        // The OTT values go into the default shared preferences
                                        // under the keys username and password, apart from
                                        // SessionPrefs. apply writes them asynchronously, and they
                                        // are not rolled back if parsing fails later.
                                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putString("username", ottUsername);
                                        editor.putString("password", ottpassword);
                                        editor.apply();

                                        // Balance and ExpiryDate are kept as the server's strings;
                                        // populateCustomerInfo strips minus signs from the balance
                                        // and passes the date through DateFormatter for display.
                                        String balance = customerDetail.get("Balance").getAsString();
                                        String expiryDate = customerDetail.get("ExpiryDate").getAsString();
                                        String region = customerDetail.get("Region").getAsString();
                                        String zone = customerDetail.get("Zone").getAsString();
                                        String district = customerDetail.get("District").getAsString();
                                        String vdc = null;
                                        // A JSON-null MunicipalityorVDC leaves vdc null, which the
                                        // address builder skips. An absent key instead makes get
                                        // return null, so the isJsonNull call throws into the
                                        // catch.
                                        if (!customerDetail.get("MunicipalityorVDC").isJsonNull()) {
                                            vdc = customerDetail.get("MunicipalityorVDC").getAsString();
                                        }

                                        String cType = customerDetail.get("CustomerType").getAsString();
                                        String status = customerDetail.get("CustomerStatus").getAsString();
                                        // The id stored in the new CustomerInfo comes from this
                                        // reply, not from the saved session.
                                        long custID = customerDetail.get("CustomerId").getAsLong();

                                        boolean isRTN = customerDetail.get("IsRTN").getAsBoolean();
                                        boolean isDealer = customerDetail.get("IsDealer").getAsBoolean();

                                        String package_name = customerDetail.get("Package").getAsString();
                                        String mobNumber = null;
                                        // Read under the key MoilebNumber exactly. JSON null
                                        // leaves the number null, which populateCustomerInfo shows
                                        // as NA.
                                        if (!customerDetail.get("MoilebNumber").isJsonNull()) {
                                            mobNumber = customerDetail.get("MoilebNumber").getAsString();
                                        }
                                        // Quantity defaults to 0 when absent, and
                                        // populateCustomerInfo leaves the connections view
                                        // untouched for 0.
                                        int quantity = 0;
                                        if (customerDetail.has("Quantity")) {
                                            quantity = customerDetail.get("Quantity").getAsInt();
                                        }

                                        // SD count, HD count and package id stay 0 unless the
                                        // reply has a non-null package object.
                                        int SDCount = 0;
                                        int HDCount = 0;
                                        int packageId = 0;

                                        // Package sync: for the reply's package id, each child
                                        // table is cleared and refilled from the reply, and the
                                        // package row is deleted and reinserted. This keeps the
                                        // local copy matching the latest server data without
                                        // piling up duplicates.
                                        if (result.has("package") && !result.get("package").isJsonNull()) {
                                            JsonObject object = result.get("package").getAsJsonObject();
                                            int id = object.get("id").getAsInt();
                                            packageId = id;
                                            String title = object.get("title").getAsString();
                                            int regularPrice = object.get("price").getAsInt();
                                            // The daily price is the regular price over a fixed 30
                                            // days; float division keeps the fraction, so 600
                                            // gives 20.0 and 500 gives about 16.67.
                                            float pricePerDay = regularPrice / 30f;
                                            String description = object.get("description").getAsString();
                                            String image = object.get("image").getAsString();
                                            String slug = object.get("slug").getAsString();
                                            // display_price_in is required; it is logged and
                                            // passed into TvPackage unchanged.
                                            int displayPrice = object.get("display_price_in").getAsInt();
                                            AppLog.log(TAG, "display price in:: " + displayPrice);

                                            if (object.has("sd_count")) {
                                                int sd = object.get("sd_count").getAsInt();
                                                SDCount = sd;
                                            }

                                            if (object.has("hd_count")) {
                                                int hd = object.get("hd_count").getAsInt();
                                                HDCount = hd;
                                            }

                                            // categoryId defaults to 0 when absent. It is also the
                                            // key used to clear groups below, so a package without
                                            // category_id clears and refills its groups under
                                            // category 0.
                                            int categoryId = 0;
                                            if (object.has("category_id")) {
                                                int cat_id = object.get("category_id").getAsInt();
                                                categoryId = cat_id;
                                            }

                                            // An absent or JSON-null extra_charge gives 0.
                                            int extraCharge = 0;
                                            if (object.has("extra_charge") && !object.get("extra_charge").isJsonNull()) {
                                                extraCharge = object.get("extra_charge").getAsInt();
                                            }

                                            List<Bonus> bonusList = new ArrayList<>();

                                            // Stored bonuses for this package are deleted only
                                            // when the reply has a bonuses array, even an empty
                                            // one. If the key is missing, old bonuses stay in the
                                            // table and the TvPackage gets an empty list.
                                            if (object.has("bonuses")) {
                                                JsonArray bonuses = object.getAsJsonArray("bonuses");
                                                RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                                                rechargeBonusDao.deleteByPackage(id);
                                                for (int a = 0; a < bonuses.size(); a++) {
                                                    JsonObject bonusObject = bonuses.get(a).getAsJsonObject();
                                                    int bonus = bonusObject.get("bonus").getAsInt();
                                                    int rechargeValue = bonusObject.get("recharge_value").getAsInt();
                                                    float wRecharge = bonusObject.get("with_recharge").getAsFloat();
                                                    // Bonus takes the recharge value first and the bonus
                                                    // second, the reverse of the order they are read
                                                    // above.
                                                    Bonus bonus1 = new Bonus(rechargeValue, bonus, wRecharge, id);
                                                    rechargeBonusDao.insertBonus(bonus1);
                                                    bonusList.add(bonus1);
                                                }
                                            }

                                            // Groups are cleared by category id and package id
                                            // together, then refilled from the array.
                                            if (object.has("groups")) {
                                                JsonArray array = object.getAsJsonArray("groups");
                                                ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                                                channelGroupDao.deleteGroups(categoryId, id);
                                                if (array.size() > 0) {
                                                    for (int i = 0; i < array.size(); i++) {
                                                        JsonObject groupObj = array.get(i).getAsJsonObject();
                                                        int group_id = groupObj.get("id").getAsInt();
                                                        String title_ = groupObj.get("title").getAsString();
                                                        PackageGroup group = new PackageGroup(group_id, title_, categoryId, id);
                                                        channelGroupDao.insertGroup(group);
                                                    }
                                                }
                                            }

                                            // Installation charges follow the same
                                            // clear-and-refill rule, keyed by package id only.
                                            List<InstallationCharge> installationCharges = new ArrayList<>();
                                            if (object.has("installation_charge")) {
                                                JsonArray array = object.getAsJsonArray("installation_charge");
                                                InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                                installationChargeDao.deleteByPackage(id);
                                                if (array.size() > 0) {
                                                    // i_id starts as the package id and is not reset for
                                                    // each entry, so an entry without package_id reuses
                                                    // the last value seen. For example, if the first
                                                    // entry carries package_id 7 and the second has
                                                    // none, both rows get 7.
                                                    int i_id = id;
                                                    for (int j = 0; j < array.size(); j++) {
                                                        JsonObject ins_charge = array.get(j).getAsJsonObject();
                                                        int in_id = ins_charge.get("id").getAsInt();
                                                        int install_charge = ins_charge.get("installation_cost").getAsInt();
                                                        int hwCost = ins_charge.get("hardware_cost").getAsInt();
                                                        int hardwareQuantity = ins_charge.get("quantity").getAsInt();
                                                        if (ins_charge.has("package_id")) {
                                                            i_id = ins_charge.get("package_id").getAsInt();
                                                        }
                                                        InstallationCharge installationCharge = new InstallationCharge(in_id, install_charge, hwCost, hardwareQuantity, i_id);
                                                        installationChargeDao.insertCharge(installationCharge);

                                                        installationCharges.add(installationCharge);
                                                    }
                                                }

                                            }

                                            // title is passed in two positions and the literal 0
                                            // is passed as given. The bonus and charge lists built
                                            // above travel inside the package as well as into
                                            // their own tables.
                                            TvPackage tvPackage = new TvPackage(id, title, regularPrice, extraCharge, pricePerDay,
                                                    displayPrice, description, image, categoryId, title, HDCount, SDCount, 0, slug, installationCharges, bonusList);
                                            PackageDao packageDao = new PackageDao(getActivity());
                                            // Deleting first makes the refreshed package replace
                                            // the stored row instead of adding a second one.
                                            packageDao.deleteById(tvPackage.getId());
                                            packageDao.insert(tvPackage);
                                        }

                                        // Optional top-level strings default to empty, which the
                                        // binding code treats as missing. A key that is present
                                        // but JSON null still throws into the catch.
                                        String profileImage = "";
                                        if (result.has("profile_picture")) {
                                            profileImage = result.get("profile_picture").getAsString();
                                        }
                                        String email = "";
                                        if (result.has("email")) {
                                            email = result.get("email").getAsString();
                                        }
                                        String phoneNumber = "";
                                        if (result.has("phone_no")) {
                                            phoneNumber = result.get("phone_no").getAsString();
                                        }
                                        // For both credit fields, an absent key or JSON null
                                        // leaves the defaults of false and empty.
                                        boolean isCreditEnabled = false;
                                        if (result.has("credit_enabled") && !result.get("credit_enabled").isJsonNull()) {
                                            isCreditEnabled = result.get("credit_enabled").getAsBoolean();
                                        }
                                        String creditEnabledDate = "";
                                        if (result.has("credit_enabled_date") && !result.get("credit_enabled_date").isJsonNull()) {
                                            creditEnabledDate = result.get("credit_enabled_date").getAsString();
                                        }

                                        // The argument order must match the CustomerInfo
                                        // constructor exactly; many neighbouring parameters share
                                        // a type, so a swap would still compile and store wrong
                                        // values.
                                        CustomerInfo customerInfo = new CustomerInfo(rtn1,
                                                rtn2,
                                                rtn3,
                                                customerName,
                                                package_name,
                                                balance,
                                                expiryDate,
                                                region,
                                                zone,
                                                district,
                                                vdc,
                                                cType,
                                                status,
                                                custID,
                                                isRTN,
                                                isDealer,
                                                mobNumber,
                                                SDCount, HDCount, packageId, profileImage,
                                                email, phoneNumber, quantity,
                                                isCreditEnabled, creditEnabledDate, list);

                                        // Saved before binding because populateCustomerInfo reads
                                        // the session copy, not this object.
                                        SessionPrefs.saveCustomerInfo(getActivity(), customerInfo);

                                        populateCustomerInfo();
                                    }
                                }
                            } catch (Exception exception) {
                                // Any parse failure ends here with the generic message. That
                                // includes a missing key, a type mismatch or an absent
                                // customer_detail. The progress dialog is still dismissed after
                                // the try.
                                exception.printStackTrace();
                                AppLog.log(TAG, " customer profile");
                                message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                                message.show();
                            }
                        }
                    } else {
                        // Logs which condition sent control here; an error and a null response can
                        // both be present at once.
                        if (e != null) {
                            e.printStackTrace();
                            AppLog.log(TAG, "e not null");
                        }
                        if (jsonObjectBasicResponse == null) {
                            AppLog.log(TAG, "response null");
                        }
                        android.app.Dialog message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        message.show();
                    }
                    // Reached on every path after the attachment check, so the dialog closes
                    // whether the reply succeeded or failed.
                    progressDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request and parsing as fetchCustomerProfile, except that only the access token is
     * posted, with no customer_id; it runs when the saved customer id is 0. On a 401, the dialog's
     * OK button also switches the host to a new DashboardFragment and clears the access token. The
     * progress dialog is dismissed inside the non-null-result path and in the error branch rather
     * than once at the end.
     */
    private void fetchCustomerProfileSilently(final ProgressDialog2 progressDialog) {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        if (NetworkUtils.isConnected(getActivity(), 2)) {
            progressDialog.show();

            AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);

            Ion.with(getActivity())
                    .load(ApiEndpoints.CUSTOMER_PROFILE)
                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> jsonObjectBasicResponse) {
                    if (getActivity() == null || isRemoving() || isDetached()) {
                        return;
                    }

                    if (e == null && jsonObjectBasicResponse != null) {
                        JsonObject result = jsonObjectBasicResponse.getResult();
                        if (result != null) {
                            Log.e("getciustomer", "customerinfo");
                            android.app.Dialog message;
                            try {
                                String msg;
                                if (result.has("success")) {

                                    if (!result.get("success").getAsBoolean()) {
                                        msg = result.get("message").getAsString();
                                        message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(msg).setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                }).create();
                                        message.show();
                                    }
                                } else {
                                    JsonObject customerDetail = result.getAsJsonObject("customer_detail");
                                    // Unlike fetchCustomerProfile, tapping OK on this 401 dialog
                                    // also moves the user away from this screen and drops the
                                    // stored token.
                                    if (customerDetail.has("ResponseCode") && customerDetail.get("ResponseCode").getAsInt() == 401) {
                                        message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(customerDetail.get("ResponseDescription").getAsString()).setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // The host must be a DashboardActivity here, or the
                                                        // cast throws when OK is tapped; the token is
                                                        // cleared after the switch is requested.
                                                        dialogInterface.dismiss();

                                                        ((DashboardActivity) getActivity()).switchFragment(DashboardFragment.newInstance(), true);
                                                        SessionPrefs.clearAccessToken(getContext());

                                                    }
                                                }).create();
                                        message.show();
                                    } else {
                                        // From here on, parsing mirrors fetchCustomerProfile field
                                        // for field, so a change to the reply format has to be
                                        // made in both methods.
                                        String rtn1 = customerDetail.get("RTN1").getAsString();
                                        String rtn2 = customerDetail.get("RTN2").getAsString();
                                        String rtn3 = customerDetail.get("RTN3").getAsString();

                                        List<AdditionalCustomer> list = new ArrayList<>();
                                        if (customerDetail.has("additional_customer_ids")) {
                                            JsonArray additionalCustomerIds = customerDetail.getAsJsonArray("additional_customer_ids");
                                            for (int i = 0; i < additionalCustomerIds.size(); i++) {
                                                JsonObject object = additionalCustomerIds.get(i).getAsJsonObject();
                                                String customerId = String.valueOf(object.get("customer_id"));
                                                String createdAt = String.valueOf(object.get("created_at"));
                                                AdditionalCustomer additionalCustomer = new AdditionalCustomer(customerId, createdAt);
                                                list.add(additionalCustomer);
                                            }

                                        }

                                        String customerName = result.get("name").getAsString();
                                        String ottUsername = result.get("ott_username").getAsString();
                                        String ottpassword = result.get("ott_password").getAsString();

                                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putString("username", ottUsername);
                                        editor.putString("password", ottpassword);
                                        editor.apply();

                                        String balance = customerDetail.get("Balance").getAsString();
                                        String expiryDate = customerDetail.get("ExpiryDate").getAsString();
                                        String region = customerDetail.get("Region").getAsString();
                                        String zone = customerDetail.get("Zone").getAsString();
                                        String district = customerDetail.get("District").getAsString();
                                        String vdc = null;
                                        if (!customerDetail.get("MunicipalityorVDC").isJsonNull()) {
                                            vdc = customerDetail.get("MunicipalityorVDC").getAsString();
                                        }

                                        String cType = customerDetail.get("CustomerType").getAsString();
                                        String status = customerDetail.get("CustomerStatus").getAsString();
                                        long custID = customerDetail.get("CustomerId").getAsLong();

                                        boolean isRTN = customerDetail.get("IsRTN").getAsBoolean();
                                        boolean isDealer = customerDetail.get("IsDealer").getAsBoolean();

                                        String package_name = customerDetail.get("Package").getAsString();
                                        String mobNumber = null;
                                        if (!customerDetail.get("MoilebNumber").isJsonNull()) {
                                            mobNumber = customerDetail.get("MoilebNumber").getAsString();
                                        }
                                        int quantity = 0;
                                        if (customerDetail.has("Quantity")) {
                                            quantity = customerDetail.get("Quantity").getAsInt();
                                        }

                                        int SDCount = 0;
                                        int HDCount = 0;
                                        int packageId = 0;

                                        if (result.has("package") && !result.get("package").isJsonNull()) {
                                            JsonObject object = result.get("package").getAsJsonObject();
                                            // packageId is assigned directly and used as the key
                                            // for every table below.
                                            packageId = object.get("id").getAsInt();
                                            String title = object.get("title").getAsString();
                                            int regularPrice = object.get("price").getAsInt();
                                            float pricePerDay = regularPrice / 30f;
                                            String description = object.get("description").getAsString();
                                            String image = object.get("image").getAsString();
                                            String slug = object.get("slug").getAsString();
                                            int displayPrice = object.get("display_price_in").getAsInt();
                                            AppLog.log(TAG, "display price in:: " + displayPrice);

                                            if (object.has("sd_count")) {
                                                int sd = object.get("sd_count").getAsInt();
                                                SDCount = sd;
                                            }

                                            if (object.has("hd_count")) {
                                                int hd = object.get("hd_count").getAsInt();
                                                HDCount = hd;
                                            }

                                            int categoryId = 0;
                                            if (object.has("category_id")) {
                                                int cat_id = object.get("category_id").getAsInt();
                                                categoryId = cat_id;
                                            }

                                            int extraCharge = 0;
                                            if (object.has("extra_charge") && !object.get("extra_charge").isJsonNull()) {
                                                extraCharge = object.get("extra_charge").getAsInt();
                                            }

                                            List<Bonus> bonusList = new ArrayList<>();

                                            if (object.has("bonuses")) {
                                                JsonArray bonuses = object.getAsJsonArray("bonuses");
                                                RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                                                rechargeBonusDao.deleteByPackage(packageId);
                                                for (int a = 0; a < bonuses.size(); a++) {
                                                    JsonObject bonusObject = bonuses.get(a).getAsJsonObject();
                                                    int bonus = bonusObject.get("bonus").getAsInt();
                                                    int rechargeValue = bonusObject.get("recharge_value").getAsInt();
                                                    float wRecharge = bonusObject.get("with_recharge").getAsFloat();
                                                    Bonus bonus1 = new Bonus(rechargeValue, bonus, wRecharge, packageId);
                                                    rechargeBonusDao.insertBonus(bonus1);
                                                    bonusList.add(bonus1);
                                                }
                                            }

                                            if (object.has("groups")) {
                                                JsonArray array = object.getAsJsonArray("groups");
                                                ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                                                channelGroupDao.deleteGroups(categoryId, packageId);
                                                if (array.size() > 0) {
                                                    for (int i = 0; i < array.size(); i++) {
                                                        JsonObject groupObj = array.get(i).getAsJsonObject();
                                                        int group_id = groupObj.get("id").getAsInt();
                                                        String title_ = groupObj.get("title").getAsString();
                                                        PackageGroup group = new PackageGroup(group_id, title_, categoryId, packageId);
                                                        channelGroupDao.insertGroup(group);
                                                    }
                                                }
                                            }

                                            List<InstallationCharge> installationCharges = new ArrayList<>();
                                            if (object.has("installation_charge")) {
                                                JsonArray array = object.getAsJsonArray("installation_charge");
                                                InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                                installationChargeDao.deleteByPackage(packageId);
                                                if (array.size() > 0) {
                                                    // Same carry-over as in fetchCustomerProfile: an
                                                    // entry without package_id takes the previous
                                                    // entry's value.
                                                    int i_id = packageId;
                                                    for (int j = 0; j < array.size(); j++) {
                                                        JsonObject ins_charge = array.get(j).getAsJsonObject();
                                                        int in_id = ins_charge.get("id").getAsInt();
                                                        int install_charge = ins_charge.get("installation_cost").getAsInt();
                                                        int hwCost = ins_charge.get("hardware_cost").getAsInt();
                                                        int hardwareQuantity = ins_charge.get("quantity").getAsInt();
                                                        if (ins_charge.has("package_id")) {
                                                            i_id = ins_charge.get("package_id").getAsInt();
                                                        }
                                                        InstallationCharge installationCharge = new InstallationCharge(in_id, install_charge, hwCost, hardwareQuantity, i_id);
                                                        installationChargeDao.insertCharge(installationCharge);

                                                        installationCharges.add(installationCharge);
                                                    }
                                                }

                                            }

                                            TvPackage tvPackage = new TvPackage(packageId, title, regularPrice, extraCharge, pricePerDay,
                                                    displayPrice, description, image, categoryId, title, HDCount, SDCount, 0, slug, installationCharges, bonusList);
                                            PackageDao packageDao = new PackageDao(getActivity());
                                            packageDao.deleteById(tvPackage.getId());
                                            packageDao.insert(tvPackage);
                                        }

                                        String profileImage = "";
                                        if (result.has("profile_picture")) {
                                            profileImage = result.get("profile_picture").getAsString();
                                        }
                                        String email = "";
                                        if (result.has("email")) {
                                            email = result.get("email").getAsString();
                                        }
                                        String phoneNumber = "";
                                        if (result.has("phone_no")) {
                                            phoneNumber = result.get("phone_no").getAsString();
                                        }
                                        boolean isCreditEnabled = false;
                                        if (result.has("credit_enabled") && !result.get("credit_enabled").isJsonNull()) {
                                            isCreditEnabled = result.get("credit_enabled").getAsBoolean();
                                        }
                                        String creditEnabledDate = "";
                                        if (result.has("credit_enabled_date") && !result.get("credit_enabled_date").isJsonNull()) {
                                            creditEnabledDate = result.get("credit_enabled_date").getAsString();
                                        }

                                        CustomerInfo customerInfo = new CustomerInfo(rtn1,
                                                rtn2,
                                                rtn3,
                                                customerName,
                                                package_name,
                                                balance,
                                                expiryDate,
                                                region,
                                                zone,
                                                district,
                                                vdc,
                                                cType,
                                                status,
                                                custID,
                                                isRTN,
                                                isDealer,
                                                mobNumber,
                                                SDCount, HDCount, packageId, profileImage,
                                                email, phoneNumber, quantity,
                                                isCreditEnabled, creditEnabledDate, list);

                                        // Saved before rebinding, because populateCustomerInfo
                                        // reads the session copy.
                                        SessionPrefs.saveCustomerInfo(getActivity(), customerInfo);

                                        populateCustomerInfo();
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                AppLog.log(TAG, " customer profile");
                                message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                                message.show();
                            }
                            // Dismissed only after a non-null result; the error branch below
                            // dismisses on its own.
                            progressDialog.dismiss();
                        }
                    } else {
                        if (e != null) {
                            e.printStackTrace();
                            AppLog.log(TAG, "e not null");
                        }
                        if (jsonObjectBasicResponse == null) {
                            AppLog.log(TAG, "response null");
                        }
                        android.app.Dialog message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        message.show();
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches the system camera with request code 2000 and asks it to write the photo into a
     * fresh path from createImageFile. cameraImageUri keeps the plain file URI for the crop step,
     * while the camera receives the URI from getCameraUri, which is a FileProvider content URI on
     * newer releases. If no path could be made, nothing is launched and the user sees no message.
     */
    private void openCamera() {
        AppLog.log(TAG, "capture image");
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        imageFile = createImageFile(1, "jpg");
        if (imageFile != null) {
            // Set before launching so that onSaveInstanceState can keep it if the fragment is
            // recreated while the camera is open.
            cameraImageUri = Uri.fromFile(imageFile);

            AppLog.log(TAG, "mFileUri::" + getCameraUri());
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    getCameraUri());

            startActivityForResult(captureIntent, 2000);
        }
    }

    /**
     * Gates the camera on storage permissions, checking write first and then read, and opens it
     * only when both are granted. For a missing permission it either requests it, showing a
     * rationale dialog first when the platform asks for one, or offers the app's system settings
     * page if PermissionUtil marks it as permanently denied. onRequestPermissionsResult updates
     * those marks and calls this method again, so the flow repeats.
     */
    private void checkStoragePermission() {
        if (getActivity() == null || isDetached() || isRemoving()) {
            return;
        }
        if (!PermissionUtil.isWritePermissionGranted(getActivity())) {
            if (!PermissionUtil.isWritePermissionPermanentlyDenied(getActivity())) {
                // shouldShowRequestPermissionRationale is false before the first request; the
                // permanently denied case was already taken by the flag check above, so false here
                // leads straight to the request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // Write and read are requested together under 1007, so one round of prompts
                    // can cover both.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            1007);

                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Requires your permission to save picture in your gallery!!!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog can outlive the fragment's attachment, so the
                                    // host is checked again when OK is tapped.
                                    if (getActivity() != null) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                                1007);
                                    }
                                }
                            }).create().show();
                }
            } else {
                // Once a permission is marked as permanently denied, the system will not prompt
                // again, so the only route left is the app details settings page.
                new AlertDialog.Builder(getActivity())
                        .setMessage("Requires your permission to save picture in your gallery!!!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    // These flags open settings as a separate task that leaves no
                                    // back-stack or recents entry once the user returns.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }
                        }).create().show();
            }
        } else {

            // With write granted, the camera opens only if read is granted too; otherwise the same
            // request-or-settings choice runs for read alone under 1006.
            if (PermissionUtil.isReadPermissionGranted(getActivity())) {
                openCamera();
            } else {
                AppLog.log(TAG, "is read external storage permission ok");
                // if permission is not granted
                if (!PermissionUtil.isReadPermissionPermanentlyDenied(getActivity())) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1006);

                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("Requires your permission to save picture in your gallery!!!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                    1006);
                                        }
                                    }
                                }).create().show();
                    }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Requires your permission to save picture in your gallery!!!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (getActivity() != null) {
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        startActivity(intent);
                                    }
                                }
                            }).create().show();
                }
            }
        }
    }


    /**
     * Chooses the URI handed to the camera as EXTRA_OUTPUT. Above API 23, it returns a
     * FileProvider content URI whose authority is the package name plus .provider, which must
     * match a provider declared in the manifest. When detached, or on API 23 and below, it returns
     * a plain file URI. imageFile must be non-null before the call.
     */
    private Uri getCameraUri() {
        if (getActivity() == null || isDetached() || isRemoving()) {
            return Uri.fromFile(imageFile);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(getActivity(),
                    getActivity().getApplicationContext()
                            .getPackageName() + ".provider", imageFile);
        } else {
            return Uri.fromFile(imageFile);
        }
    }

    /**
     * Opens NavDrawerContentActivity with EXTRA_TASK_ID 10 and applies the slide transition
     * itself; onClick returns right after calling this, so the transition is not applied twice.
     */
    private void openActivityLog() {
        if (getActivity() == null || isDetached() || isRemoving()) {
            return;
        }
        final Intent intent = new Intent(getActivity(), NavDrawerContentActivity.class);
        intent.putExtra("EXTRA_TASK_ID", 10);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Routes results by request code: 3000 from settings, 1000 from the gallery picker, 2000 from
     * the camera and the library's crop code from the crop screen. Each branch returns early when
     * the fragment has no host. Other codes go to the superclass, including 1234 from the
     * change-password screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3000:
                if (getActivity() == null || isRemoving() || isDetached()) {
                    return;
                }
                // A RESULT_OK from settings finishes the host activity and reports
                // EXTRA_CHANGE_PASSWORD as true to whoever started it.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_CHANGE_PASSWORD", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
            case 1000:
                if (getActivity() == null || isDetached() || isRemoving()) {
                    return;
                }
                // The picked image's URI comes from data, so both must be present along with
                // RESULT_OK to continue.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    final Uri imageUri = data.getData();

                    // The crop is locked to a 1:1 ratio; starting it with this fragment sends the
                    // crop result back to this method rather than to the activity.
                    CropImage.ActivityBuilder activityBuilder = CropImage.activity(imageUri);
                    activityBuilder.setAspectRatio(1, 1);
                    activityBuilder.start(getActivity(), this);
                }

                break;
            case 2000:
                if (getActivity() == null || isDetached() || isRemoving()) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    // The crop input is taken from the saved cameraImageUri rather than from data;
                    // onCreate restores that field if the fragment was recreated while the camera
                    // was open.
                    CropImage.ActivityBuilder activityBuilder = CropImage.activity(cameraImageUri);
                    activityBuilder.setAspectRatio(1, 1);
                    activityBuilder.start(getActivity(), this);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // result of the crop screen
                if (getActivity() == null || isDetached() || isRemoving()) {
                    return;
                }
                // The crop result is read from data, so a null data skips both the success and the
                // error handling.
                if (data != null) {
                    CropImageView.CropResult result = CropImage.getActivityResult(data);
                    if (resultCode == Activity.RESULT_OK) {
                        // cameraImageUri now points at the cropped image instead of the camera
                        // file, and uploadProfilePicture sends it. The image is shown locally
                        // before the upload finishes.
                        cameraImageUri = result.getUri();
                        profileImage.setImageURI(cameraImageUri);
                        uploadProfilePicture();
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        // Crop errors are only logged; the profile image stays as it was.
                        Exception error = result.getError();
                        AppLog.log(TAG, "error::" + error);
                    }

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Attaches an empty Bundle so that getArguments is non-null in onViewCreated; FromProfile is
     * absent, so the back button stays visible.
     */
    public static CustomerInfoFragment newInstance() {
        Bundle args = new Bundle();

        CustomerInfoFragment fragment = new CustomerInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Offers gallery or camera. The gallery path starts a chooser for ACTION_PICK limited to
     * image/jpeg under code 1000. The camera path goes through checkStoragePermission, which may
     * prompt before anything opens. Both paths end in onActivityResult.
     */
    private void showImagePickerDialog() {
        if (getActivity() == null || isDetached() || isRemoving()) {
            return;
        }

        final String[] items = new String[]{"Select from gallery", "Take photo"};
        ListAdapter adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, items);

        android.app.Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setTitle("Choose Option..")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // item is the tapped row's index in items: 0 is the gallery and 1 is the
                        // camera.
                        switch (item) {
                            case 0:
                                final Intent intent = new Intent();
                                // Show only images, no videos or anything else
                                intent.setType("image/jpeg");
                                intent.setAction(Intent.ACTION_PICK);
                                // Wrapped in a chooser titled Choose photo, so the user picks the
                                // app each time.
                                startActivityForResult(Intent.createChooser(intent, "Choose photo"), 1000);
                                break;

                            case 1:
                                AppLog.log(TAG, "check storage permission");
                                checkStoragePermission();
                                break;

                            default:
                                break;
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }


    /**
     * Restores the cameraImageUri saved by onSaveInstanceState, so a camera result under 2000 that
     * arrives after recreation still has its crop input.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("cameraImageUri") != null) {
            cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }

    }

    /**
     * Only inflates the layout; views are looked up and data is loaded in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_info, container, false);

        return rootView;
    }

    /**
     * Sends the cropped photo as a multipart post with the access token and a profile_picture file
     * part, showing upload progress as a 0–100 bar. It does nothing if cameraImageUri is null or
     * the fragment is not attached. On success it sets RESULT_OK with EXTRA_CHANGE_PHOTO on the
     * host without finishing it. Every outcome ends in a dialog showing the server message, an
     * exception message or the no-internet text.
     */
    private void uploadProfilePicture() {
        if (cameraImageUri == null ||
                getActivity() == null || isDetached() || isRemoving()) {
            return;
        }
        if (NetworkUtils.isConnected(getActivity(), 2)) {

            if (cameraImageUri != null) {
                // Uses the URI's path as a file path, so the crop output must be a file-backed URI
                // for the upload to find the image.
                imageFile = new File(cameraImageUri.getPath());

            } else {
                AppLog.log(TAG, "file null");
            }
            // Built here only if populateCustomerInfo has not already built one.
            if (uploadProgressDialog == null) {
                uploadProgressDialog = new ProgressDialog(getActivity(), R.style.AlertDialogStyle);
                uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                uploadProgressDialog.setMax(100);
                uploadProgressDialog.setMessage("Uploading photo...");
                uploadProgressDialog.setCancelable(false);
            }
            uploadProgressDialog.show();
            Ion.with(getActivity())
                    .load(ApiEndpoints.UPLOAD_PROFILE_PICTURE_URL)
                    .uploadProgressDialog(uploadProgressDialog)
                    .uploadProgressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long numBytes, long totalBytes) {
                            // The fraction sent, times 100, truncated: 512 of 2048 bytes gives
                            // 0.25 and progress 25, and 2047 of 2048 gives 99.
                            double i = (double) numBytes / totalBytes;
                            uploadProgressDialog.setProgress((int) (i * 100));
                            uploadProgressDialog.setMax(100);
                        }
                    })
                    .setMultipartParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                    .setMultipartFile("profile_picture", imageFile)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject s) {
                    if (getActivity() == null || isDetached() || isRemoving()) {
                        return;
                    }

                    // Dismissed before any result dialog so that the two are not shown at once.
                    if (uploadProgressDialog != null) {

                        uploadProgressDialog.dismiss();
                    }


                    if (e == null) {
                        AppLog.log(TAG, "result::" + s.toString());

                        try {
                            android.app.Dialog message;

                            // success and message are required; if either is missing, the catch
                            // shows the exception's own message.
                            boolean success = s.get("success").getAsBoolean();
                            if (success) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("EXTRA_CHANGE_PHOTO", true);
                                // Only the result is set and the activity stays open, so its
                                // caller sees EXTRA_CHANGE_PHOTO when the user leaves.
                                getActivity().setResult(Activity.RESULT_OK, returnIntent);

                                String msg = s.get("message").getAsString();
                                message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).create();
                            } else {
                                String msg = s.get("message").getAsString();
                                message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).create();
                            }
                            // Shown for success and failure alike, with the server's message text.
                            message.show();
                        } catch (Exception exception) {

                            exception.printStackTrace();
                            android.app.Dialog message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(exception.getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            message.show();
                        }
                    } else {
                        // Transport and parse errors from Ion arrive as e, and its message is
                        // shown as it is.
                        e.printStackTrace();
                        android.app.Dialog message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(e.getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        message.show();
                    }
                }
            });
        } else {
            // Without a connection nothing is sent, and the view keeps showing the local crop set
            // before this call.
            android.app.Dialog message = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            message.show();
        }
    }

    /**
     * Handles 1007 and 1006 from checkStoragePermission. For each denied permission it records in
     * PermissionUtil whether the denial is permanent: a false rationale check after a denial
     * counts as permanent, and a true one clears the mark. Granted entries leave the marks alone.
     * It then runs checkStoragePermission again, which opens the camera if both are now granted or
     * moves to the next prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1007 || requestCode == 1006) {
            // permissions and grantResults are parallel arrays, so index i pairs each name with
            // its outcome. An interrupted request gives empty arrays, and the loop then does
            // nothing before the recheck.
            int length = permissions.length;
            for (int i = 0; i < length; i++) {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        if (getActivity() != null) {
                            // user select never ask again
                            if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                // permission read external storage
                                PermissionUtil.setReadPermissionPermanentlyDenied(getActivity(), true);
                            } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                //permission write external storage
                                PermissionUtil.setWritePermissionPermanentlyDenied(getActivity(), true);
                            }
                        }

                    } else {
                        // user has not choose never ask again
                        if (getActivity() != null) {
                            if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                PermissionUtil.setReadPermissionPermanentlyDenied(getActivity(), false);
                            } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PermissionUtil.setWritePermissionPermanentlyDenied(getActivity(), false);
                            }
                        }

                    }

                }
            }
            // Runs even when something was denied, so a plain denial can lead straight to a
            // rationale dialog and a permanent one to the settings offer.
            checkStoragePermission();
        }
        // Passed to the superclass for every code, including the two handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores cameraImageUri as a string; when it is null nothing is written, and onCreate then
     * leaves the field null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageUri != null) {
            outState.putString("cameraImageUri", cameraImageUri.toString());
        }
    }

    /**
     * Fills the recycler with three fixed entries in display order, each pairing a drawable with a
     * label; this class sets no click handling on them.
     */
    void setupActivityList() {
        List<MenuItem2> menuItems = new ArrayList<>();

        MenuItem2 menuItem = new MenuItem2(R.drawable.ic_resume, "My Details");
        menuItems.add(menuItem);

        MenuItem2 menuItem2 = new MenuItem2(R.drawable.ic__, "My Accounts");
        menuItems.add(menuItem2);

        MenuItem2 menuItem3 = new MenuItem2(R.drawable.ic_plan, "Activity Log");
        menuItems.add(menuItem3);

        MenuAdapter menuAdapter = new MenuAdapter(getActivity(), menuItems);
        activityRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        activityRecycler.setAdapter(menuAdapter);

    }

    /**
     * Dispatches taps by view id. Cases that break (change password, documents and settings)
     * launch an activity and then get the slide transition at the end. Cases that return either
     * apply their own transition or need none, and unknown ids return without action.
     */
    @Override
    public void onClick(View view) {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_user_profile:
                showImagePickerDialog();
                return;
            case R.id.ll_change_password:
                final Intent intent = new Intent(getActivity(), PostFormActivity.class);
                intent.putExtra("EXTRA_TASK_ID", 4);
                // Started for a result under 1234, which onActivityResult passes to the
                // superclass.
                startActivityForResult(intent, 1234);
                break;
            case R.id.iv_back_button:
                getActivity().onBackPressed();
                return;

            case R.id.ll_activity_log:
                openActivityLog();
                return;

            case R.id.ll_documents:
                final Intent intent1 = new Intent(getActivity(), NavDrawerContentActivity.class);
                intent1.putExtra("EXTRA_TASK_ID", 8);
                startActivity(intent1);
                break;
            case R.id.iv_settings:

                final Intent settingIntent = new Intent(getActivity(), NavDrawerContentActivity.class);
                settingIntent.putExtra("EXTRA_TASK_ID", 11);
                // Started under 3000, so a RESULT_OK from settings finishes this fragment's host
                // activity.
                startActivityForResult(settingIntent, 3000);
                break;
            default:
                return; // Return as we did not handle the click event here
        }
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Wires the click listeners, hides the back button when opened with FromProfile, and toggles
     * the toolbar profile strip as the app bar collapses. It then looks up every bound view,
     * builds the menu and starts the profile fetch. The views must be assigned before the fetch,
     * because its callback calls populateCustomerInfo.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back button gets its listener here and is looked up again below so it can be hidden.
        view.findViewById(R.id.iv_back_button).setOnClickListener(this);

        final LinearLayout userInfoToolbarLayout = (LinearLayout) view.findViewById(R.id.ll_toolbar_user_profile);

        ImageView backButton = (ImageView) view.findViewById(R.id.iv_back_button);
        // getArguments must be non-null, as newInstance ensures; the back button is hidden only
        // when FromProfile equals that exact string.
        if (getArguments().getString("FromProfile") != null) {
            if (getArguments().getString("FromProfile").equals("FromProfile")) {
                backButton.setVisibility(View.GONE);
            }
        }
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout_customer);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when fully expanded down to minus the scroll range.
                // With a range of 400, the strip stays hidden for offsets from 0 to -200 and shows
                // beyond that, for example at -250; an odd range such as 401 also gives a
                // threshold of 200 through integer division.
                if (Math.abs(verticalOffset) <= appBarLayout.getTotalScrollRange() / 2) {
                    userInfoToolbarLayout.setVisibility(View.GONE);
                } else {
                    userInfoToolbarLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        //rtn1,2,3
        rtn1View = (TextView) view.findViewById(R.id.tv_rtn1);
        rtn2View = (TextView) view.findViewById(R.id.tv_rtn2);
        rtn3View = (TextView) view.findViewById(R.id.tv_rtn3);


        // All five tappable views share this fragment's onClick.
        view.findViewById(R.id.iv_user_profile).setOnClickListener(this);
        view.findViewById(R.id.ll_activity_log).setOnClickListener(this);
        view.findViewById(R.id.ll_documents).setOnClickListener(this);
        view.findViewById(R.id.iv_settings).setOnClickListener(this);
        view.findViewById(R.id.ll_change_password).setOnClickListener(this);

        this.profileImage = (CircleImageView) view.findViewById(R.id.iv_user_profile);
        this.toolbarProfileImage = (CircleImageView) view.findViewById(R.id.iv_toolbar_user_profile);
        this.fullNameView = (TextView) view.findViewById(R.id.tv_full_name);
        this.customerIdProfileView = (TextView) view.findViewById(R.id.tv_customer_id_profile);
        this.firstNameView = (TextView) view.findViewById(R.id.tv_first_name);
        this.mobileNumberView = (TextView) view.findViewById(R.id.tv_mobile_number);
        this.addressView = (TextView) view.findViewById(R.id.tv_address);
        this.customerIdView = (TextView) view.findViewById(R.id.tv_customer_id);
        this.customerTypeView = (TextView) view.findViewById(R.id.tv_customer_type);
        this.packageTypeView = (TextView) view.findViewById(R.id.tv_package_type);
        this.expiryDateView = (TextView) view.findViewById(R.id.tv_expiry_date);
        this.balanceView = (TextView) view.findViewById(R.id.tv_balance);
        this.connectionsView = (TextView) view.findViewById(R.id.tv_no_of_connections);
        // Assigned before setupActivityList, which needs the recycler.
        this.activityRecycler = (RecyclerView) view.findViewById(R.id.rv_customer_activity);

        // setup recycler view
        setupActivityList();

        // One dialog instance is handed to whichever fetch runs; tapping outside it does not close
        // it.
        final ProgressDialog2 progressDialog2 = new ProgressDialog2(getActivity());
        progressDialog2.setCanceledOnTouchOutside(false);

        // A saved id of 0 means no customer is recorded yet, so the fetch that sends no
        // customer_id runs; otherwise the saved id is posted along with the token.
        long saved_custID = SessionPrefs.getCustomerInfo(getActivity()).getCustomerId();
        if (saved_custID != 0) {
            fetchCustomerProfile(progressDialog2);
        } else {
            fetchCustomerProfileSilently(progressDialog2);
        }

    }


    /**
     * Binds the CustomerInfo saved in SessionPrefs to every view, showing NA text or leaving the
     * layout's default text where a value is empty. It is called after each successful fetch. Each
     * call also starts an asynchronous download of the profile picture and builds a fresh upload
     * progress dialog.
     */
    public void populateCustomerInfo() {
        if (getActivity() == null) {
            return;
        }

        CustomerInfo customerInfo = SessionPrefs.getCustomerInfo(getActivity());
        bindCustomerInfo(customerInfo);

        // The download starts only when the picture URL is non-empty.
        if (!TextUtils.isEmpty(customerInfo.getProfilePicture())) {
            // Failures are ignored and the current image stays; on success, the main and toolbar
            // images get the same bitmap.
            Ion
                    .with(getActivity())
                    .load(customerInfo.getProfilePicture())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            if (e == null) {
                                profileImage.setImageBitmap(bitmap);
                                toolbarProfileImage.setImageBitmap(bitmap);
                            }
                        }
                    });
        }
        if (!TextUtils.isEmpty(customerInfo.getBalance())) {
            // Every minus sign is removed, so -150 and 150 both show as : NRs.150.
            balanceView.setText(String.format(": NRs.%s", customerInfo.getBalance().replace("-", "")));
        } else {
            balanceView.setText(getString(R.string.text_NA));
        }

        if (!TextUtils.isEmpty(customerInfo.getName())) {
            String name = customerInfo.getName();
            // Takes the first word of the name, splitting on single spaces: Alpha Beta gives
            // Alpha, and a one-word name is used whole.
            String parts[] = name.split(" ");
            String firstName = parts[0];

            fullNameView.setText(customerInfo.getName());
            firstNameView.setText(firstName);
        } else {
            fullNameView.setText(getString(R.string.text_NA));
            firstNameView.setText(getString(R.string.text_NA));
        }

        if (TextUtils.isEmpty(customerInfo.getMobileNumber())) {
            mobileNumberView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        } else {
            mobileNumberView.setText(String.format(Locale.getDefault(), ": %s", customerInfo.getMobileNumber()));
        }

        // Builds the address from the region, or a leading colon when the region is empty, then
        // the zone and district each followed by a comma, then the municipality. With region R,
        // zone Z, district D and no municipality, the text is R Z, D,.
        String address = "";
        if (!TextUtils.isEmpty(customerInfo.getRegion())) {
            address += customerInfo.getRegion();
        } else {
            address += ": ";
        }
        if (!TextUtils.isEmpty(customerInfo.getZone())) {
            address += " " + customerInfo.getZone() + ",";
        }
        if (!TextUtils.isEmpty(customerInfo.getDistrict())) {
            address += " " + customerInfo.getDistrict() + ",";
        }

        if (!TextUtils.isEmpty(customerInfo.getMunicipality())) {
            address += " " + customerInfo.getMunicipality();
        }

        if (!TextUtils.isEmpty(address)) {
            addressView.setText(address);
        } else {
            addressView.setText(getString(R.string.text_NA));
        }

        // An id of 0 shows NA in this row, while the header line below prints the raw number,
        // giving Customer ID: 0.
        if (customerInfo.getCustomerId() == 0) {
            customerIdView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        } else {
            customerIdView.setText(String.format(Locale.getDefault(), ": %s", customerInfo.getCustomerId()));
        }

        customerIdProfileView.setText(String.format("Customer ID: %s", String.valueOf(customerInfo.getCustomerId())));

        if (TextUtils.isEmpty(customerInfo.getCustomerType())) {
            customerTypeView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        } else {
            customerTypeView.setText(String.format(Locale.getDefault(), ": %s", customerInfo.getCustomerType()));
        }

        if (TextUtils.isEmpty(customerInfo.getPackageName())) {
            packageTypeView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        } else {
            packageTypeView.setText(String.format(Locale.getDefault(), ": %s", customerInfo.getPackageName()));
        }

        if (TextUtils.isEmpty(customerInfo.getExpiryDate())) {
            expiryDateView.setText(String.format(Locale.getDefault(), ": %s", getString(R.string.text_NA)));
        } else {
            // The stored date string goes through DateFormatter before display.
            expiryDateView.setText(String.format(Locale.getDefault(), ": %s",
                    DateFormatter.formatDate(customerInfo.getExpiryDate())));
        }

        // For 0 or less, the connections view keeps whatever text it already had.
        if (customerInfo.getQuantity() > 0) {
            connectionsView.setText(String.format(Locale.getDefault(), ": %d", customerInfo.getQuantity()));
        }

        // Replaced on every bind, so uploadProfilePicture normally finds a dialog and skips
        // building its own.
        uploadProgressDialog = new ProgressDialog(getActivity(), R.style.AlertDialogStyle);
        uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressDialog.setMax(100);
        uploadProgressDialog.setMessage("Uploading photo...");
        uploadProgressDialog.setCancelable(false);
    }

}
