/*
 * Runs a dashboard screen that opens on a notification dialog built from title, message, link and
 * image values stored in the default shared preferences. Its OK button restarts the app on
 * DashboardActivity. Behind the dialog it shows a dashboard fragment chosen by whether a session
 * access token exists, and a navigation drawer whose expandable menu is built from fixed entries
 * plus package categories and pages read from local DAOs. A popup banner is fetched from the
 * server at start, and its read-more action opens a category, package, page or external link, each
 * fetched over the network with Ion. The drawer lock, the logout row and the fragment stack all
 * follow the session token, and logging out clears it.
 */
package com.priviren.dishhome.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.core.adapter.NavMenuAdapter;
import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.PackageCategoryDao;
import app.database.dao.PackageDao;
import app.database.dao.PageDao;
import app.database.dao.RechargeBonusDao;
import app.fragments.DashboardFragment;
import app.fragments.StackableFragment;
import app.fragments.UserDashboardFragment;
import app.model.AppPage;
import app.model.Banner;
import app.model.Bonus;
import app.model.Category;
import app.model.InstallationCharge;
import app.model.NavItem;
import app.model.PackageGroup;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.OttRequestDialog;
import com.priviren.dishhome.widgets.PopUpDialog;
import com.priviren.dishhome.widgets.ProgressDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DashboardActivityNotification extends AppCompatActivity
        implements View.OnClickListener, PopUpDialog.OnReadMoreListener {

    private static final String TAG = DashboardActivityNotification.class.getSimpleName();

    /**
     * Drawer menu view; kept as a field because the expand listener collapses groups on it.
     */
    private ExpandableListView menuList;
    /**
     * Top-level drawer entries in display order; filled by buildNavigationMenu and handed to the
     * adapter.
     */
    private List<NavItem> navItems;
    /**
     * Children of each top-level entry, keyed by the same NavItem objects held in navItems; an
     * empty list marks a group that acts as a plain link when clicked.
     */
    private Map<NavItem, List<NavItem>> navChildren;
    /**
     * Position of the group that is open now, or -1 when none has been expanded yet.
     */
    private int expandedGroup = -1;
    private DrawerLayout drawerLayout;
    /**
     * Fragment shown in the dashboard container; also the top entry of fragmentStack.
     */
    private Fragment currentFragment;
    /**
     * Fragments shown in the container, newest at index 0; onBackPressed pops from the front.
     */
    private List<Fragment> fragmentStack;
    /**
     * Shared progress dialog shown while the detail requests run; created in onCreate, so the null
     * checks only matter if a request starts earlier.
     */
    private ProgressDialog2 progressDialog;

    /**
     * Rebuilds both navItems and navChildren from scratch, so calling it twice replaces the old
     * menu instead of adding to it. Each group gets a numeric id that the click listeners in
     * setupNavigation switch on: 0 home, 1 packages, 2 offers, 3 PPV, 4 plus movie, 13 OTT, 5 news
     * and events, 6 about us, 7 FAQs, 8 feedback, 9 contact, 10 video tutorial. Group 1 and group
     * 6 get children from the local database, and the rest have empty child lists.
     */
    private void buildNavigationMenu() {

        navItems = new ArrayList<>();
        navChildren = new HashMap<>();

        // Each group's child list goes into navChildren before the group is added to navItems; the
        // group click listener looks the list up by this same object.
        NavItem item = new NavItem(getResources().getString(R.string.text_nav_home), R.drawable.ic_nav_home, 0);
        List<NavItem> children1 = new ArrayList<>();
        navChildren.put(item, children1);
        navItems.add(item);

        item = new NavItem(getResources().getString(R.string.text_nav_tv_packages), R.drawable.ic_nav_tv_packages, 1);
        List<NavItem> children2 = new ArrayList<>();

        PackageCategoryDao packageCategoryDao = new PackageCategoryDao(this);
        List<Category> categories = packageCategoryDao.findAll();
        // One child per stored category, carrying the category id and slug that the child click
        // listener passes to TvPackagesActivity; with no stored categories the list stays empty
        // and the group behaves like a link.
        for (int i = 0; i < categories.size(); i++) {
            children2.add(i, new NavItem(categories.get(i).getTitle(), R.drawable.ic_nav_tv_packages, categories.get(i).getId(), categories.get(i).getSlug()));
        }
        navChildren.put(item, children2);
        navItems.add(item);

        item = new NavItem(getResources().getString(R.string.text_nav_offers), R.drawable.ic_nav_offers, 2);
        List<NavItem> children3 = new ArrayList<>();
        navChildren.put(item, children3);
        navItems.add(item);

        item = new NavItem(getResources().getString(R.string.text_PPV), R.drawable.ic_nav_ppv, 3);
        List<NavItem> children4 = new ArrayList<>();
        navChildren.put(item, children4);
        navItems.add(item);

        item = new NavItem(getResources().getString(R.string.text_plus_movie), R.drawable.ic_nav_plus_movie, 4);
        List<NavItem> children5 = new ArrayList<>();
        navChildren.put(item, children5);
        navItems.add(item);

        // The OTT entry uses id 13, which the group click listener handles by showing a request
        // dialog instead of starting an activity.
        item = new NavItem(getResources().getString(R.string.title_ott), R.drawable.ic_nav_ppv, 13);
        List<NavItem> children12 = new ArrayList<>();
        navChildren.put(item, children12);
        navItems.add(item);

        // The news and events entry appears only when the launching intent sets this extra to
        // true, so without it the menu has eleven groups instead of twelve.
        boolean isNewsEvent = getIntent().getBooleanExtra("EXTRA_NEWS_EVENT", false);
        if (isNewsEvent) {
            item = new NavItem(getResources().getString(R.string.text_nav_news_events), R.drawable.ic_nav_news_event, 5);
            List<NavItem> children6 = new ArrayList<>();
            navChildren.put(item, children6);
            navItems.add(item);
        }

        item = new NavItem(getResources().getString(R.string.text_nav_about_us), R.drawable.ic_nav_about_us, 6);

        List<NavItem> children7 = new ArrayList<>();

        // About-us children come from stored pages; each keeps title, description, image and id so
        // a child click can open the page without a network call.
        PageDao pageDao = new PageDao(this);
        List<AppPage> pages = pageDao.getAllPages();
        for (int i = 0; i < pages.size(); i++) {
            // The page title is passed twice, once in each of two text fields of NavItem.
            NavItem navItem = new NavItem(R.drawable.ic_nav_tv_packages, pages.get(i).getTitle(), pages.get(i).getTitle(), pages.get(i).getDescription(), pages.get(i).getImage(), pages.get(i).getId());
            children7.add(navItem);
        }
        navChildren.put(item, children7);
        navItems.add(item);

        item = new NavItem(getResources().getString(R.string.title_faqs), R.drawable.ic_nav_faq, 7);
        List<NavItem> children8 = new ArrayList<>();
        navChildren.put(item, children8);
        navItems.add(item);

        item = new NavItem(getResources().getString(R.string.title_feedback), R.drawable.ic_nav_feedback, 8);
        List<NavItem> children9 = new ArrayList<>();
        navChildren.put(item, children9);
        navItems.add(item);

        item = new NavItem(getResources().getString(R.string.title_contact_us), R.drawable.ic_nav_contact_us, 9);
        List<NavItem> children10 = new ArrayList<>();
        navChildren.put(item, children10);
        navItems.add(item);

        item = new NavItem(getResources().getString(R.string.text_video_tutorial), R.drawable.ic_nav_video_tutorial, 10);
        List<NavItem> children11 = new ArrayList<>();
        navChildren.put(item, children11);
        navItems.add(item);
    }


    /**
     * Shows the logout row only while a non-empty access token is stored; called from onResume and
     * after logout so the row tracks the session.
     */
    private void updateLogoutVisibility() {
        if (TextUtils.isEmpty(SessionPrefs.getAccessToken(this))) {
            findViewById(R.id.rl_logout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_logout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the banner in a PopUpDialog and registers this activity as its listener, so the
     * dialog's read-more action comes back through onReadMore.
     */
    private void showPopupDialog(Banner data) {

        PopUpDialog dialog = new PopUpDialog(this, R.style.AlertDialogStyle);
        dialog.setData(data);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Loads one category from the server and opens NavDrawerContentActivity with task id 1 and its
     * title, description and image. Offline, only a toast is shown and no request is made.
     */
    private void openCategoryById(int catId) {

        String url;

        // The connectivity check gates the whole request; when it fails the progress dialog is
        // never shown.
        if (NetworkUtils.isConnected(this, 2)) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // Locale.US keeps the id formatted with ASCII digits whatever the device locale, e.g.
            // id 12 gives the endpoint with 12 in place of the format slot.
            url = String.format(Locale.US, ApiEndpoints.CATEGORY_DETAIL, catId);

            LoadBuilder<Builders.Any.B> request = Ion.with(this);
            Builders.Any.B builder = request.load(url);
            builder.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception error, JsonObject result) {
                    // The callback can arrive after the user has left; when the activity is
                    // finishing, nothing is shown or started.
                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }

                        try {
                            // A JSON field that is absent makes get return null, so the calls
                            // below throw and the catch shows the generic error toast.
                            if (error == null) {
                                AppLog.log(TAG, "category detail id response::" + result.toString());
                                int id = result.get("id").getAsInt();
                                String title = result.get("title").getAsString();

                                String description;
                                // A JSON null description or image becomes an empty string, so the
                                // next screen always receives a non-null extra.
                                if (!result.get("description").isJsonNull()) {
                                    description = result.get("description").getAsString();
                                } else {
                                    description = "";
                                }
                                String image;
                                if (!result.get("image").isJsonNull()) {
                                    image = result.get("image").getAsString();
                                } else {
                                    image = "";
                                }


                                // Task id 1 is the same one the about-us child click uses for page
                                // content, so categories and pages share one display path.
                                Intent i = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                                i.putExtra("EXTRA_TASK_ID", 1);
                                i.putExtra("EXTRA_TITLE", title);
                                i.putExtra("EXTRA_DESCRIPTION", description);
                                i.putExtra("EXTRA_IMAGE", image);
                                DashboardActivityNotification.this.startActivity(i);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } else {
                                error.printStackTrace();
                                Toast.makeText(DashboardActivityNotification.this, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DashboardActivityNotification.this, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();

                        } finally {
                            // The finally block dismisses the dialog on success, on error and
                            // after an exception alike.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW for it; when none is installed it only
     * logs, because startActivity would otherwise throw.
     */
    private void openUrl(String url) {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent);
        } else {
            Log.d(TAG, "No Intent available to handle action");
        }
    }

    /**
     * Fetches one package, rewrites its local records (the package row, its channel groups,
     * recharge bonuses and installation charges) from the response, then opens TvPackagesActivity
     * with the rebuilt TvPackage. Each related table is cleared for the package before the new
     * rows are inserted, so repeated calls do not stack duplicates.
     */
    private void openPackageById(int pkgId) {

        String url;

        if (NetworkUtils.isConnected(this, 2)) {
            if (progressDialog != null) {
                progressDialog.show();
            }

            url = String.format(Locale.US, ApiEndpoints.PACKAGE_DETAIL, pkgId);

            LoadBuilder<Builders.Any.B> request = Ion.with(this);
            Builders.Any.B builder = request.load(url);
            builder.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception error, JsonObject result) {
                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }

                        try {
                            if (error == null) {
                                AppLog.log(TAG, "package by id response::" + result.toString());
                                // The old package row is deleted by the id that was requested,
                                // before the response id is read.
                                PackageDao packageDao = new PackageDao(DashboardActivityNotification.this);
                                packageDao.deleteById(pkgId);

                                // From here pkgId is the id in the response, declared in this
                                // callback and shadowing the method parameter; every later delete
                                // and insert uses it.
                                int pkgId = result.get("id").getAsInt();
                                String pkgTitle = result.get("title").getAsString();
                                String pkgDescription = result.get("description").isJsonNull() ? "" : result.get("description").getAsString();
                                int price = result.get("price").getAsInt();
                                float pricePerDay;
                                // price_per_day, sd_count and hd_count default to 0 when the key
                                // is absent, but a JSON null in any of them still reaches getAs
                                // and throws into the catch.
                                if (result.has("price_per_day")) {
                                    pricePerDay = result.get("price_per_day").getAsFloat();
                                } else {
                                    pricePerDay = 0;
                                }
                                String pkgImage = result.get("image").getAsString();
                                String slug = result.get("slug").getAsString();
                                int discount = result.get("discount").getAsInt();
                                int displayPriceIn = result.get("display_price_in").getAsInt();

                                int categoryId = result.get("category_id").getAsInt();

                                int extraCharge;
                                // extra_charge falls back to 0 both when the key is missing and
                                // when it is JSON null.
                                if (result.has("extra_charge") && !result.get("extra_charge").isJsonNull()) {
                                    extraCharge = result.get("extra_charge").getAsInt();
                                } else {
                                    extraCharge = 0;
                                }


                                int sdChannelCount;
                                if (result.has("sd_count")) {
                                    sdChannelCount = result.get("sd_count").getAsInt();
                                } else {
                                    sdChannelCount = 0;
                                }

                                int hdChannelCount;
                                if (result.has("hd_count")) {
                                    hdChannelCount = result.get("hd_count").getAsInt();
                                } else {
                                    hdChannelCount = 0;
                                }

                                // Groups are replaced only when the response carries the key;
                                // without it the stored groups for this package stay as they were.
                                if (result.has("groups")) {
                                    JsonArray groupData = result.getAsJsonArray("groups");

                                    ChannelGroupDao channelGroupDao = new ChannelGroupDao(DashboardActivityNotification.this);
                                    // Groups are keyed by both category and package, so this
                                    // clears only this package's groups within its category.
                                    channelGroupDao.deleteGroups(categoryId, pkgId);

                                    if (groupData.size() > 0) {
                                        for (int j = 0; j < groupData.size(); j++) {

                                            JsonObject groupObject = groupData.get(j).getAsJsonObject();
                                            int groupId = groupObject.get("id").getAsInt();
                                            String title = groupObject.get("title").getAsString();
                                            PackageGroup packageGroup = new PackageGroup(groupId, title, categoryId, pkgId);
                                            channelGroupDao.insertGroup(packageGroup);
                                        }
                                    }
                                }

                                //Inserting Bonus value
                                List<Bonus> bonuses = new ArrayList<>();

                                // Each bonus is stored and also collected, so the TvPackage passed
                                // on carries the same bonuses as the database.
                                if (result.has("bonuses")) {
                                    JsonArray rechargeData = result.getAsJsonArray("bonuses");
                                    RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(DashboardActivityNotification.this);
                                    rechargeBonusDao.deleteByPackage(pkgId);

                                    for (int k = 0; k < rechargeData.size(); k++) {
                                        JsonObject rechargeObject = rechargeData.get(k).getAsJsonObject();
                                        int bonusValue = rechargeObject.get("bonus").getAsInt();
                                        int rechargeValue = rechargeObject.get("recharge_value").getAsInt();

                                        float withRecharge = rechargeObject.get("with_recharge").getAsFloat();

                                        Bonus bonus = new Bonus(rechargeValue, bonusValue, withRecharge, pkgId);
                                        rechargeBonusDao.insertBonus(bonus);
                                        bonuses.add(bonus);
                                    }
                                }


                                // Charges follow the same replace pattern as bonuses: delete by
                                // package, insert each entry, and keep them for the TvPackage.
                                List<InstallationCharge> installationCharges = new ArrayList<>();
                                if (result.has("installation_charge")) {
                                    JsonArray charges = result.getAsJsonArray("installation_charge");
                                    InstallationChargeDao chargeDao = new InstallationChargeDao(DashboardActivityNotification.this);
                                    chargeDao.deleteByPackage(pkgId);

                                    if (charges.size() > 0) {

                                        // a package id given by one charge carries over to the following ones
                                        int packageId = pkgId;
                                        for (int k = 0; k < charges.size(); k++) {

                                            JsonObject chargeObject = charges.get(k).getAsJsonObject();

                                            int chargeId = chargeObject.get("id").getAsInt();
                                            int installationCost = chargeObject.get("installation_cost").getAsInt();
                                            int hardwareCost = chargeObject.get("hardware_cost").getAsInt();
                                            int quantity = chargeObject.get("quantity").getAsInt();
                                            if (chargeObject.has("package_id")) {
                                                packageId = chargeObject.get("package_id").getAsInt();
                                            }

                                            InstallationCharge installationCharge = new InstallationCharge(chargeId, installationCost, hardwareCost, quantity, packageId);
                                            chargeDao.insertCharge(installationCharge);
                                            installationCharges.add(installationCharge);
                                        }
                                    }
                                }


                                // The package is inserted last, after its groups, bonuses and
                                // charges; if any earlier step throws, the old row is already gone
                                // and no new one is written.
                                TvPackage pkg = new TvPackage(pkgId, pkgTitle, price, extraCharge, pricePerDay, displayPriceIn,
                                        pkgDescription, pkgImage, categoryId, "",
                                        hdChannelCount, sdChannelCount, discount, slug, installationCharges, bonuses);
                                packageDao.insert(pkg);

                                // The whole TvPackage is passed as an extra, so the next screen
                                // does not need to read it back from the database.
                                Intent i = new Intent(DashboardActivityNotification.this, TvPackagesActivity.class);
                                i.putExtra(TvPackagesActivity.packageExtra, pkg);
                                DashboardActivityNotification.this.startActivity(i);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } else {
                                // Unlike the category and page loaders, this path dismisses the
                                // progress dialog only on a request error; the success path leaves
                                // it hidden.
                                error.printStackTrace();
                                Toast.makeText(DashboardActivityNotification.this, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DashboardActivityNotification.this, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same flow as openCategoryById but against the page endpoint: loads title, description and
     * image and shows them in NavDrawerContentActivity with task id 1.
     */
    private void openPageById(int pageId) {

        String url;

        if (NetworkUtils.isConnected(this, 2)) {
            if (progressDialog != null) {
                progressDialog.show();
            }

            url = String.format(Locale.US, ApiEndpoints.PAGE_DETAIL, pageId);

            LoadBuilder<Builders.Any.B> request = Ion.with(this);
            Builders.Any.B builder = request.load(url);
            builder.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception error, JsonObject result) {
                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }

                        try {
                            if (error == null) {
                                AppLog.log(TAG, "page detail id response::" + result.toString());
                                int id = result.get("id").getAsInt();
                                String title = result.get("title").getAsString();

                                String description;
                                if (!result.get("description").isJsonNull()) {
                                    description = result.get("description").getAsString();
                                } else {
                                    description = "";
                                }
                                String image;
                                if (!result.get("image").isJsonNull()) {
                                    image = result.get("image").getAsString();
                                } else {
                                    image = "";
                                }


                                Intent i = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                                i.putExtra("EXTRA_TASK_ID", 1);
                                i.putExtra("EXTRA_TITLE", title);
                                i.putExtra("EXTRA_DESCRIPTION", description);
                                i.putExtra("EXTRA_IMAGE", image);
                                DashboardActivityNotification.this.startActivity(i);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } else {
                                error.printStackTrace();
                                Toast.makeText(DashboardActivityNotification.this, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DashboardActivityNotification.this, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();

                        } finally {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Closes the drawer one second later, so the drawer stays visible while the next activity's
     * slide-in transition starts.
     */
    private void closeDrawerDelayed() {

        // The Handler binds to the looper of the calling thread; all callers run on the UI thread,
        // and runOnUiThread then runs the close straight away.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                });
            }
        }, 1000);
    }

    /**
     * Asks the server for a popup banner and shows it when the response has an id; offline, or on
     * any error, it silently shows nothing.
     */
    private void fetchPopup() {

        if (NetworkUtils.isConnected(this, 2)) {

            LoadBuilder<Builders.Any.B> request = Ion.with(this);
            Builders.Any.B builder = request.load(ApiEndpoints.POPUP);
            builder.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception error, JsonObject result) {
                    // A late response after the activity starts finishing is dropped so no dialog
                    // is attached to a dying window.
                    if (!isFinishing()) {

                        if (error == null) {
                            AppLog.log(TAG, "get popup response::" + result.toString());
                            try {
                                // A response without an id means there is no popup to show; parse
                                // errors are only printed.
                                if (result.has("id")) {
                                    int bannerId = result.get("id").getAsInt();
                                    String imagePath = result.get("image").getAsString();
                                    String caption;
                                    if (!result.get("caption").isJsonNull()) {
                                        caption = result.get("caption").getAsString();
                                    } else {
                                        caption = "";
                                    }
                                    int packageId = result.get("package_id").getAsInt();
                                    int categoryId = result.get("category_id").getAsInt();
                                    int pageId = result.get("page_id").getAsInt();
                                    String linkExternal;
                                    if (!result.get("link_external").isJsonNull()) {
                                        linkExternal = result.get("link_external").getAsString();
                                    } else {
                                        linkExternal = "";
                                    }

                                    boolean status = result.get("status").getAsBoolean();

                                    // package, category and page ids are read as plain ints, and
                                    // onReadMore treats a value of zero or less as not set.
                                    Banner popup = new Banner(bannerId, imagePath, caption, packageId, categoryId, pageId, linkExternal, status);

                                    showPopupDialog(popup);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            error.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Wires the drawer: logout click, header image sizing, menu building and the three list
     * listeners. Needs drawerLayout set first, because the listeners close it.
     */
    private void setupNavigation() {

        findViewById(R.id.rl_logout).setOnClickListener(this);

        // The header image is sized from the drawer width once the drawer has been measured,
        // because its width is 0 before layout.
        final ImageView topImage = (ImageView) findViewById(R.id.iv_nav_top);

        final NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        ViewTreeObserver vto = navView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                final float aspectRatio = 3f / 8f;
                // Height is 3/8 of the drawer width, e.g. a 320-pixel wide drawer gives a
                // 120-pixel tall image.
                int imageHeight = (int) (navView.getWidth() * aspectRatio);

                ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
                layoutParams.height = imageHeight;
                topImage.requestLayout();
                // The listener removes itself so the height is set only once, on the first draw
                // pass.
                navView.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });

        menuList = (ExpandableListView) findViewById(R.id.elv_dashboard_menu);

        buildNavigationMenu();

        // The adapter and the listeners share navItems and navChildren, so menu contents and click
        // handling stay in step.
        final NavMenuAdapter adapter = new NavMenuAdapter(this, navItems, navChildren);
        menuList.setAdapter(adapter);

        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Groups with children are left to the list's default expand and collapse by
                // returning false; only childless groups are handled here.
                List<NavItem> navChild = navChildren.get(adapter.getGroup(groupPosition));
                if (navChild.size() == 0) {

                    int taskId;
                    // Maps the group id set in buildNavigationMenu to the task id that
                    // NavDrawerContentActivity receives, e.g. offers (2) opens task 5 and FAQs (7)
                    // opens task 4.
                    switch (adapter.getGroup(groupPosition).getId()) {
                        case 0:
                            // Home just closes the drawer at once and returns early, skipping the
                            // delayed close.
                            drawerLayout.closeDrawer(Gravity.START);
                            return true;
                        case 2:
                            taskId = 5;
                            Intent i2 = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            i2.putExtra("EXTRA_TASK_ID", taskId);
                            DashboardActivityNotification.this.startActivity(i2);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            break;

                        case 3:
                            taskId = 13;
                            Intent i3 = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            i3.putExtra("EXTRA_TASK_ID", taskId);
                            DashboardActivityNotification.this.startActivity(i3);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            break;
                        case 4:
                            taskId = 15;
                            Intent i4 = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            i4.putExtra("EXTRA_TASK_ID", taskId);
                            DashboardActivityNotification.this.startActivity(i4);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            break;
                        case 5:
                            taskId = 7;
                            Intent i5 = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            i5.putExtra("EXTRA_TASK_ID", taskId);
                            DashboardActivityNotification.this.startActivity(i5);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            break;
                        case 7:
                            taskId = 4;
                            Intent i7 = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            i7.putExtra("EXTRA_TASK_ID", taskId);
                            DashboardActivityNotification.this.startActivity(i7);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            break;
                        case 8:
                            // Feedback needs a signed-in session; without a token only a toast is
                            // shown, though the drawer still closes below.
                            boolean isSignedIn = SessionPrefs.hasAccessToken(DashboardActivityNotification.this);
                            if (isSignedIn) {
                                taskId = 2;

                                Intent i8 = new Intent(DashboardActivityNotification.this, PostFormActivity.class);
                                i8.putExtra("EXTRA_TASK_ID", taskId);
                                DashboardActivityNotification.this.startActivity(i8);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {

                                Toast.makeText(DashboardActivityNotification.this, getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 9:
                            taskId = 6;
                            Intent i9 = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            i9.putExtra("EXTRA_TASK_ID", taskId);
                            DashboardActivityNotification.this.startActivity(i9);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            break;
                        case 10:
                            taskId = 16;
                            Intent i10 = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            i10.putExtra("EXTRA_TASK_ID", taskId);
                            DashboardActivityNotification.this.startActivity(i10);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            break;

                        // The OTT entry shows a dialog that can be cancelled by touching outside
                        // it, instead of opening a screen.
                        case 13:

                            Dialog dialog = new OttRequestDialog(DashboardActivityNotification.this, R.style.AlertDialogStyle);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                            break;
                        // Any other id opens NavDrawerContentActivity with no task extra.
                        default:

                            Intent intent = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                    closeDrawerDelayed();
                    return true;
                }

                // Returning false lets the list expand or collapse the group itself.
                return false;
            }
        });

        // Handles taps on children of the packages group (1) and the about-us group (6); other
        // groups fall to default and return false.
        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The group id, not its position, decides the branch, so the optional news entry
                // shifting positions does not change behaviour.
                int groupId = adapter.getGroup(groupPosition).getId();

                Intent intent;

                switch (groupId) {
                    case 1:
                        NavItem navItem = adapter.getChild(groupPosition, childPosition);
                        intent = new Intent(DashboardActivityNotification.this, TvPackagesActivity.class);
                        intent.putExtra(TvPackagesActivity.packageIdExtra, navItem.getId());
                        intent.putExtra(TvPackagesActivity.packageTitleExtra, navItem.getTitle());
                        intent.putExtra("CATEGORY_SLUG", navItem.getSlug());
                        startActivity(intent);
                        break;
                    case 6:
                        NavItem item = adapter.getChild(groupPosition, childPosition);
                        AppLog.log(TAG, "dashboard item id::" + item.getId());
                        // The about-us child with id 30 opens a dedicated screen with task id 17
                        // and a flag extra, instead of the stored page text.
                        if (item.getId() == 30) {
                            intent = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            intent.putExtra("EXTRA_WHY_DISH_HOME", true);
                            intent.putExtra("EXTRA_TASK_ID", 17);
                        } else {
                            intent = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                            intent.putExtra("EXTRA_TASK_ID", 1);
                            intent.putExtra("EXTRA_TITLE", item.getTitle());
                            intent.putExtra("EXTRA_DESCRIPTION", item.getDescription());
                            intent.putExtra("EXTRA_IMAGE", item.getImage());

                        }

                        startActivity(intent);
                        break;
                    // This branch closes the drawer and starts the screen but returns false, so
                    // the list still runs its own child click handling.
                    default:
                        closeDrawerDelayed();
                        intent = new Intent(DashboardActivityNotification.this, NavDrawerContentActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        return false;

                }

                // The shared transition and delayed close run for both handled groups after their
                // own startActivity calls.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                closeDrawerDelayed();
                return true;
            }
        });

        // Keeps at most one group open: expanding a different group collapses the previous one.
        menuList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // The -1 start value skips the collapse on the first expand, and re-expanding the
                // same group skips it too.
                if (expandedGroup != -1 && expandedGroup != groupPosition) {
                    menuList.collapseGroup(expandedGroup);
                }

                expandedGroup = groupPosition;
            }
        });
    }

    /**
     * Pushes the fragment on the front of fragmentStack and replaces the container with it. Only a
     * DashboardFragment gets the slide animations, and only when isAnimated is true.
     */
    public void showFragment(final Fragment fragment, boolean isAnimated) {
        currentFragment = fragment;
        fragmentStack.add(0, currentFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (isAnimated) {
            if (fragment instanceof DashboardFragment) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
        fragmentTransaction.replace(R.id.fl_dashboard, fragment, fragment.getTag());
        // Committing with state loss allowed lets this run after the activity state is saved, such
        // as from the logout dialog.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Opens the banner's target, checking category first, then package, then page, then external
     * link; the first id above zero wins, e.g. category 0, package 7 and page 3 opens package 7.
     */
    @Override
    public void onReadMore(Banner data) {
        // A null banner or one with no target and an empty link does nothing.
        if (data != null) {
            if (data.getCategoryId() > 0) {
                openCategoryById(data.getCategoryId());
            } else if (data.getPackageId() > 0) {
                openPackageById(data.getPackageId());
            } else if (data.getPageId() > 0) {
                openPageById(data.getPageId());
            } else if (!TextUtils.isEmpty(data.getLink())) {
                openUrl(data.getLink());
            }
        }
    }

    /**
     * Back first closes an open drawer, then pops stackable fragments, and only asks to exit when
     * the current fragment is not stackable.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {

            // Removing the current fragment leaves the previous one at index 0, because
            // showFragment inserts at the front.
            if (currentFragment instanceof StackableFragment) {
                fragmentStack.remove(currentFragment);
                currentFragment = fragmentStack.get(0);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fl_dashboard, currentFragment);
                fragmentTransaction.commit();
            } else {
                // Yes finishes this activity; No only closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setMessage(getString(R.string.message_exit_app))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create();

                dialog.show();
            }

        }

    }

    /**
     * Only the logout row is routed here; it closes the drawer and asks for confirmation before
     * ending the session.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_logout) {
            drawerLayout.closeDrawer(Gravity.START);

            AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_confirm_logout))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            // A signed-in dashboard is swapped for the public one before the
                            // session is cleared.
                            if (currentFragment instanceof UserDashboardFragment) {
                                showFragment(DashboardFragment.newInstance(), true);
                            }

                            SessionPrefs.clearAccessToken(DashboardActivityNotification.this);
                            SessionPrefs.clearCustomerInfo(DashboardActivityNotification.this);
                            // After logout the drawer is locked closed and the logout row hidden,
                            // matching what onResume does for a signed-out user.
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            updateLogoutVisibility();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            dialog.show();
        }
    }

    /**
     * Shows the notification dialog first, then builds the progress dialog, drawer, first fragment
     * and navigation, and finally requests the popup banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Log.e("chill","Asd"+ getIntent().getStringExtra("titlesi"));
        // The notification content is read from the default shared preferences; each missing key
        // becomes an empty string, which hides the matching image or link view below.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String message = pref.getString("message","");
        String title = pref.getString("title","");
        String link = pref.getString("link","");
        String image = pref.getString("image","");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog view is inflated without a parent, so it takes its layout from the
        // AlertDialog window it is set on.
        View promptView = layoutInflater.inflate(R.layout.notification_dialog, null);

        alertDialogBuilder.setView(promptView);



        // setup a dialog window
        alertDialogBuilder.setCancelable(false);
        // The dialog cannot be cancelled by back or an outside touch, so the OK button is the only
        // way to close it.
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        TextView tvTitle = promptView.findViewById(R.id.tvTitle);
        TextView tvMessage = promptView.findViewById(R.id.tvMessage);
        TextView tvUrl = promptView.findViewById(R.id.tvurl);
        TextView btnOkay = promptView.findViewById(R.id.btn_ok);
        final ImageView ivNotification = promptView.findViewById(R.id.ivNotification);

        // The image view is shown only when an image URL is stored; Ion is still asked to load the
        // value either way.
        if(image.length()>0) {
            ivNotification.setVisibility(View.VISIBLE);
        }
        else {
            ivNotification.setVisibility(View.GONE);
        }
        // The link text is hidden when empty; LinkMovementMethod makes links in it clickable.
        if(link.length()>0)
            tvUrl.setVisibility(View.VISIBLE);
        else
            tvUrl.setVisibility(View.GONE);
        LoadBuilder<Builders.Any.B> request = Ion.with(this);
        request.load(image).intoImageView(ivNotification);
        tvTitle.setText(title);
        tvMessage.setText(message);
        tvUrl.setText(link);
        tvUrl.setMovementMethod(LinkMovementMethod.getInstance());
        // OK starts DashboardActivity without animation and closes this activity and every
        // activity below it in the same task.
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DashboardActivityNotification.this,DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                DashboardActivityNotification.this.startActivity(intent);
                dialog.dismiss();
                finishAffinity();
            }
        });

        // Must exist before setupNavigation and fetchPopup, whose flows show and hide it.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCanceledOnTouchOutside(false);

        drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));

        fragmentStack = new ArrayList<>();

        // An empty access token picks the public dashboard, otherwise the signed-in one.
        if (TextUtils.isEmpty(SessionPrefs.getAccessToken(this))) {
            currentFragment = DashboardFragment.newInstance();
        } else {
            currentFragment = UserDashboardFragment.newInstance();
        }

        // The first fragment becomes the bottom of the stack that onBackPressed pops toward.
        fragmentStack.add(currentFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // On recreation the fragment manager restores its own fragments, so adding again would
        // place a second copy in the container.
        if (savedInstanceState == null) {
        fragmentTransaction.add(R.id.fl_dashboard, currentFragment);
        fragmentTransaction.commit();
        }

        // Runs after drawerLayout is assigned, because the menu listeners close the drawer.
        setupNavigation();

        // The log records only whether a token exists, masking its value.
        AppLog.log(TAG, "token:" + (TextUtils.isEmpty(SessionPrefs.getAccessToken(this)) ? "" : "****"));

        // Requested last, so any popup dialog appears over the finished screen.
        fetchPopup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-checks the session each time the screen returns, since another screen may have signed the
     * user in or out.
     */
    @Override
    protected void onResume() {
        super.onResume();

        updateLogoutVisibility();

        // Signed-out users cannot open the drawer; signed-in users can.
        if (drawerLayout != null) {
            if (!SessionPrefs.hasAccessToken(this)) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }

    }
}
