/*
 * Builds the home screen of the app and routes each tap to the screen, web page or login flow it
 * points at. onCreate loads package categories from the local database. onViewCreated then fills
 * an image slider and a horizontal offer list from local tables, wires the click targets, and
 * starts two background requests: one for a popup banner and one for the app rating. A slider tap
 * can fetch a category, package or page from the server, and a package response is written to
 * several local tables before its detail screen opens. The three detail loaders share one progress
 * dialog, which is shown before the request and dismissed in the callback.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OfferAdapter2;
import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.OfferDao;
import app.database.dao.PackageCategoryDao;
import app.database.dao.PackageDao;
import app.database.dao.RechargeBonusDao;
import app.database.dao.SliderDao;
import app.model.Banner;
import app.model.Bonus;
import app.model.Category;
import app.model.InstallationCharge;
import app.model.Offer;
import app.model.PackageGroup;
import app.model.Slider;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.DashboardActivity;
import com.priviren.dishhome.activities.LocateActivity;
import com.priviren.dishhome.activities.LoginActivity;
import com.priviren.dishhome.activities.NavDrawerContentActivity;
import com.priviren.dishhome.activities.OrderPackageActivity;
import com.priviren.dishhome.activities.TvPackagesActivity;
import com.priviren.dishhome.widgets.ProgressDialog2;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements both listener interfaces so the fragment itself handles taps on the dashboard cards
 * and rows and clicks from the offer adapter; onClick tells the views apart by their id.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener, OfferAdapter2.OfferClickListener {

    private static final String TAG = DashboardFragment.class.getSimpleName();
    /**
     * Image carousel at the top of the dashboard; it is assigned in onViewCreated only while an
     * activity is attached, and setupSlider depends on it.
     */
    private SliderLayout slider;
    /**
     * Page indicator that setupSlider attaches to the slider, so it must be looked up before
     * setupSlider runs.
     */
    private PagerIndicator pagerIndicator;
    /**
     * All package categories read from the local database in onCreate; onClick searches them by
     * slug to find the standard and HD categories.
     */
    private List<Category> categories;
    /**
     * Shared by loadCategory, loadPackage and loadPage: each shows it before its request and
     * dismisses it at the end of its callback; every use checks for null because slider taps can
     * arrive before it is created.
     */
    private ProgressDialog2 loadingDialog;
    /**
     * The popup separator, row and caption start hidden in onViewCreated and are shown only by
     * showPopup when the banner carries a link.
     */
    private View popupSeparator;
    private LinearLayout popupLayout;
    private TextView popupText;
    /**
     * Both rating views are filled by loadRating from the server value; the text first shows a
     * default of 5 until that response arrives.
     */
    private AppCompatRatingBar ratingBar;
    private TextView ratingText;

    /**
     * Shows or hides the popup row based only on whether the banner has a link; the banner's
     * active flag, ids and image are not read here.
     */
    private void showPopup(final Banner banner) {

        // An empty or null link hides the row and separator, so a banner without a link leaves
        // nothing tappable on screen.
        if (!TextUtils.isEmpty(banner.getLink())) {
            popupLayout.setVisibility(View.VISIBLE);
            popupSeparator.setVisibility(View.VISIBLE);

            // An empty caption leaves the text view unchanged, so it keeps whatever text it
            // already had.
            if (!TextUtils.isEmpty(banner.getCaption())) {
                popupText.setText(banner.getCaption());
            }
            popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open link in browser or if link is deep link, directly open it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink()));
                    // The click can happen after the fragment has left its activity; without these
                    // checks getActivity() would be null and the package manager lookup would
                    // fail.
                    if (getActivity() != null && !isRemoving() && !isDetached()) {
                        // resolveActivity returns null when no installed app handles the URI, and
                        // starting the intent anyway would throw ActivityNotFoundException, so
                        // that case is only logged.
                        if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(browserIntent);
                        } else {
                            Log.d(TAG, "No Intent available to handle action");
                        }
                    }
                }
            });
        } else {
            popupLayout.setVisibility(View.GONE);
            popupSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one category from the server and opens it in the drawer content screen as a title,
     * description and image. Does nothing while detached and shows a no-internet toast when
     * offline.
     */
    private void loadCategory(int id) {

        if (getActivity() != null && !isRemoving() && !isDetached()) {
            // check if net is available or not
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // The endpoint is a format pattern that takes the numeric id; Locale.US keeps the
                // number in ASCII digits whatever the device locale.
                Ion.with(getActivity())
                        .load(String.format(Locale.US, ApiEndpoints.CATEGORY_DETAIL, id))
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        // The response can arrive after the user has left the screen; getString
                        // and startActivity need an attached fragment, so the callback does
                        // nothing at all in that case, including dismissing the dialog.
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            try {
                                if (e == null) {
                                    AppLog.log(TAG, "category detail id response::" + response.toString());
                                    // A missing "title" key makes get return null and getAsString
                                    // throw; the catch below turns that into the generic error
                                    // toast.
                                    String title = response.get("title").getAsString();
                                    // A JSON null description or image becomes an empty string, so
                                    // the extras passed on are never null for those keys.
                                    String description = response.get("description").isJsonNull() ? "" : response.get("description").getAsString();
                                    String imageUrl = response.get("image").isJsonNull() ? "" : response.get("image").getAsString();

                                    if (getActivity() != null && !isRemoving() && !isDetached()) {
                                        Intent intent = new Intent(getActivity(), NavDrawerContentActivity.class);
                                        // Task id 1 is the same value loadPage and the page branch
                                        // of onOfferClick use with these same title, description
                                        // and image extras.
                                        intent.putExtra("EXTRA_TASK_ID", 1);
                                        intent.putExtra("EXTRA_TITLE", title);
                                        intent.putExtra("EXTRA_DESCRIPTION", description);
                                        intent.putExtra("EXTRA_IMAGE", imageUrl);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                } else {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }

                            // Runs after success, after a network error and after a parse failure
                            // alike, so the dialog is closed on all three paths.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches one package by id, rebuilds its local rows (package, channel groups, recharge
     * bonuses, installation charges) from the response, and opens the package screen with the
     * parsed object. Unlike loadCategory, it checks only that an activity is attached.
     */
    private void loadPackage(final int requestedPackageId) {
        if (getActivity() != null) {
            // check if net is available or not
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }

                Ion.with(getActivity())
                        .load(String.format(Locale.US, ApiEndpoints.PACKAGE_DETAIL, requestedPackageId))
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        if (getActivity() != null) {
                            try {
                                if (e == null) {
                                    AppLog.log(TAG, "package by id response::" + response.toString());

                                    // The old row for the requested id is removed before parsing,
                                    // and the rebuilt package is inserted further down, so the
                                    // local table ends up holding the server's current copy.
                                    PackageDao dao = new PackageDao(getActivity());
                                    dao.deleteById(requestedPackageId);

                                    // store on db and pass object to details activity.
                                    TvPackage tvPackage;
                                    // From here on, id comes from the response rather than from
                                    // requestedPackageId, and all related rows are keyed by it.
                                    int id = response.get("id").getAsInt();
                                    String title = response.get("title").getAsString();
                                    String description = response.get("description").isJsonNull() ? "" : response.get("description").getAsString();
                                    int price = response.get("price").getAsInt();
                                    // Optional numeric fields fall back to 0 when the key is
                                    // absent; extra_charge also falls back when it is present but
                                    // JSON null.
                                    float pricePerDay = response.has("price_per_day") ? response.get("price_per_day").getAsFloat() : 0f;
                                    String image = response.get("image").getAsString();
                                    String slug = response.get("slug").getAsString();
                                    int discount = response.get("discount").getAsInt();
                                    int displayPriceIn = response.get("display_price_in").getAsInt();
                                    int categoryId = response.get("category_id").getAsInt();
                                    int extraCharge = response.has("extra_charge") && !response.get("extra_charge").isJsonNull() ? response.get("extra_charge").getAsInt() : 0;
                                    int sdChannel = response.has("sd_count") ? response.get("sd_count").getAsInt() : 0;
                                    int hdChannel = response.has("hd_count") ? response.get("hd_count").getAsInt() : 0;

                                    // When "groups" is present, the channel groups for this
                                    // category and package pair are cleared first, so an empty
                                    // array leaves no groups. When the key is absent, the stored
                                    // groups are left as they are.
                                    if (response.has("groups")) {
                                        JsonArray groupArray = response.getAsJsonArray("groups");

                                        ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                                        channelGroupDao.deleteGroups(categoryId, id);

                                        if (groupArray.size() > 0) {
                                            // save groups in local table for future use.
                                            for (int g = 0; g < groupArray.size(); g++) {
                                                JsonObject groupObj = groupArray.get(g).getAsJsonObject();
                                                int groupId = groupObj.get("id").getAsInt();
                                                String groupTitle = groupObj.get("title").getAsString();

                                                PackageGroup group = new PackageGroup(groupId, groupTitle, categoryId, id);
                                                channelGroupDao.insertGroup(group);
                                            }
                                        }
                                    }

                                    // Parse bonus list
                                    List<Bonus> bonusList = new ArrayList<>();
                                    // Bonuses are cleared per package and each parsed bonus goes
                                    // both into the database and into the list carried by the
                                    // TvPackage, so both hold the same entries.
                                    if (response.has("bonuses")) {
                                        JsonArray bonusArray = response.getAsJsonArray("bonuses");
                                        RechargeBonusDao bonusDao = new RechargeBonusDao(getActivity());
                                        bonusDao.deleteByPackage(id);
                                        for (int i = 0; i < bonusArray.size(); i++) {
                                            JsonObject jo = bonusArray.get(i).getAsJsonObject();
                                            int bonusAmount = jo.get("bonus").getAsInt();
                                            int rechargeValue = jo.get("recharge_value").getAsInt();
                                            float withRecharge = jo.get("with_recharge").getAsFloat();

                                            Bonus bonusAmt = new Bonus(rechargeValue, bonusAmount, withRecharge, id);
                                            // add bonus in local db
                                            bonusDao.insertBonus(bonusAmt);
                                            bonusList.add(bonusAmt);
                                        }
                                    }

                                    // Parse installation charge list
                                    List<InstallationCharge> installationChargeList = new ArrayList<>();
                                    // Installation charges are replaced the same way as bonuses.
                                    // The package id starts as the response id, and an entry's own
                                    // package_id overrides it for that entry and every later entry
                                    // in the array. For example, with three entries where only the
                                    // second has package_id 7, the first gets the response id and
                                    // the second and third get 7.
                                    if (response.has("installation_charge")) {
                                        JsonArray chargeArray = response.getAsJsonArray("installation_charge");
                                        InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                        installationChargeDao.deleteByPackage(id);
                                        if (chargeArray.size() > 0) {
                                            int packageId = id;
                                            for (int i = 0; i < chargeArray.size(); i++) {
                                                JsonObject jo = chargeArray.get(i).getAsJsonObject();
                                                int iId = jo.get("id").getAsInt();
                                                int installationCharge = jo.get("installation_cost").getAsInt();
                                                int hardwareCharge = jo.get("hardware_cost").getAsInt();
                                                int quantity = jo.get("quantity").getAsInt();
                                                if (jo.has("package_id")) {
                                                    packageId = jo.get("package_id").getAsInt();
                                                }

                                                InstallationCharge iCharge = new InstallationCharge(iId, installationCharge, hardwareCharge, quantity, packageId);
                                                installationChargeDao.insertCharge(iCharge);
                                                installationChargeList.add(iCharge);
                                            }
                                        }
                                    }

                                    // The empty string fills a constructor slot that this response
                                    // does not supply; the built package is inserted into the
                                    // local table before the screen opens.
                                    tvPackage = new TvPackage(id, title, price, extraCharge, pricePerDay, displayPriceIn, description, image, categoryId, "", hdChannel, sdChannel,
                                            discount, slug, installationChargeList, bonusList);

                                    // store or update package object in local database
                                    dao.insert(tvPackage);

                                    if (getActivity() != null) {
                                        Intent intent = new Intent(getActivity(), TvPackagesActivity.class);
                                        // The whole TvPackage goes through the intent, so the
                                        // package screen does not have to read it back from the
                                        // database.
                                        intent.putExtra(TvPackagesActivity.packageExtra, tvPackage);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                } else {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openLink(String link) {
        // check whether the passed string contain [http] or [https] or not. if not, add by default.
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            link = "http://" + link;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    /**
     * Same flow as loadCategory but for the page endpoint. It opens the drawer content screen with
     * task id 1 and the page's title, description and image, and it guards only on an attached
     * activity.
     */
    private void loadPage(int id) {
        if (getActivity() != null) {
            // check if net is available or not
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                Ion.with(getActivity())
                        .load(String.format(Locale.US, ApiEndpoints.PAGE_DETAIL, id))
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        if (getActivity() != null) {
                            try {
                                if (e == null) {
                                    AppLog.log(TAG, "page detail id response::" + response.toString());
                                    String title = response.get("title").getAsString();
                                    String description = response.get("description").isJsonNull() ? "" : response.get("description").getAsString();
                                    String imageUrl = response.get("image").isJsonNull() ? "" : response.get("image").getAsString();

                                    if (getActivity() != null) {
                                        Intent intent = new Intent(getActivity(), NavDrawerContentActivity.class);
                                        intent.putExtra("EXTRA_TASK_ID", 1);
                                        intent.putExtra("EXTRA_TITLE", title);
                                        intent.putExtra("EXTRA_DESCRIPTION", description);
                                        intent.putExtra("EXTRA_IMAGE", imageUrl);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                } else {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the app rating as plain text and shows it on the rating bar and its label. Failures
     * are only logged, so the default text set in onViewCreated stays on screen.
     */
    private void loadRating() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            // check if net is available or not
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                Ion.with(getActivity())
                        .load(ApiEndpoints.RATING)
                        .asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String response) {
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            try {
                                if (e == null) {
                                    // The whole body must be a bare integer. Something like "4.5"
                                    // or an HTML error page throws NumberFormatException, which
                                    // the catch below swallows.
                                    int rating = Integer.parseInt(response);
                                    // The value is set as progress, so with a response of "4" the
                                    // bar shows four steps of its configured maximum, and the text
                                    // formats 4 into text_app_rating.
                                    ratingBar.setProgress(rating);
                                    ratingText.setText(String.format(getString(R.string.text_app_rating), rating));

                                } else {
                                    e.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests the popup banner and, when the response describes one, hands it to showPopup. All
     * failures are only logged, so the popup row stays hidden.
     */
    private void loadPopup() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            // check if net is available or not
            if (NetworkUtils.isConnected(getActivity(), 2)) {

                Ion.with(getActivity())
                        .load(ApiEndpoints.POPUP)
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            if (e == null) {
                                AppLog.log(TAG, "get popup response::" + response.toString());
                                try {
                                    // A response without an "id" key means there is no banner, and
                                    // the row keeps the GONE state set in onViewCreated.
                                    if (response.has("id")) {
                                        int popupId = response.get("id").getAsInt();
                                        String imageUrl = response.get("image").getAsString();
                                        String label = response.get("caption").isJsonNull() ? "" : response.get("caption").getAsString();
                                        // The package, category and page ids are read with
                                        // getAsInt without a null check; a JSON null there throws
                                        // and the banner is skipped through the catch.
                                        int packageId = response.get("package_id").getAsInt();
                                        int categoryId = response.get("category_id").getAsInt();
                                        int pageId = response.get("page_id").getAsInt();
                                        String externalLink = response.get("link_external").isJsonNull() ? "" : response.get("link_external").getAsString();
                                        boolean isActive = response.get("status").getAsBoolean();

                                        // The parsed status is stored on the Banner, but showPopup
                                        // decides visibility from the link alone.
                                        Banner banner = new Banner(popupId, imageUrl, label, packageId, categoryId, pageId, externalLink, isActive);
                                        showPopup(banner);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Factory that attaches an empty arguments bundle; the fragment reads nothing from it and gets
     * its data from local tables and the server.
     */
    public static DashboardFragment newInstance() {
        Bundle args = new Bundle();
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the carousel from the slider table and makes each image act on its target when
     * tapped. It needs slider and pagerIndicator to be assigned already.
     */
    private void setupSlider() {
        // add sliders
        List<String> sliderImageUrls = new ArrayList<>();
        final List<Slider> sliders = new SliderDao(getActivity()).getAllSliders();
        for (int i = 0; i < sliders.size(); i++) {
            sliderImageUrls.add(sliders.get(i).getImageUrl());
        }

        // Existing slides are cleared first, so calling this again replaces the set instead of
        // adding duplicates.
        slider.removeAllSliders();
        for (Slider element : sliders) {
            // TextSliderView is used only for its image here; no description is set on it.
            final BaseSliderView sliderView = new TextSliderView(getActivity());
            sliderView.image(element.getImageUrl());
            slider.addSlider(sliderView);
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView clickedView) {
                    // check which item is clicked. if its package then open package. if its page then open page.
                    for (Slider element : sliders) {
                        // The tapped slide is matched back to its record by image URL, so every
                        // record sharing that URL is acted on.
                        if (clickedView.getUrl().equals(element.getImageUrl())) {

                            // Targets are checked in a fixed order: category, then package, then
                            // page, then external link. For example, a record with categoryId 0,
                            // packageId 12 and pageId 3 calls loadPackage(12) and never looks at
                            // the page.
                            if (element.getCategoryId() > 0) {
                                loadCategory(element.getCategoryId());
                            } else if (element.getPackageId() > 0) {
                                loadPackage(element.getPackageId());
                            } else if (element.getPageId() > 0) {
                                loadPage(element.getPageId());
                            } else if (!TextUtils.isEmpty(element.getExternalLink())) {
                                openLink(element.getExternalLink());
                            }
                        }
                    }
                }
            });
        }
        // Accordion transition, indicator placed bottom centre and then replaced by the layout's
        // own indicator view.
        slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomIndicator(pagerIndicator);
        // Each slide stays on screen for 3000 milliseconds before the carousel moves on.
        slider.setDuration(3000);
    }

    // callback from the offer list, opens the clicked offer.
    @Override
    public void onOfferClick(Offer offer) {

        // must check, which item is clicked so that it can open respective page
        if (offer != null && getActivity() != null) {
            // getLinkTo() is compared without regard to case; a link type other than channels,
            // pages or offers does nothing. For "channels" the slug is treated as a web address
            // and goes through openLink.
            if (offer.getLinkTo().equalsIgnoreCase("channels")) {
                // open the link in system browser
                openLink(offer.getSlug());
            } else if (offer.getLinkTo().equalsIgnoreCase("pages")) {
                // open coming page details
                if (offer.getPage() != null) {
                    // A page offer opens with task id 1 and the page's own description, title and
                    // image, the same extras loadPage sends. An offer whose page is null is
                    // ignored.
                    Intent intent = new Intent(getActivity(), NavDrawerContentActivity.class);
                    intent.putExtra("EXTRA_TASK_ID", 1);
                    intent.putExtra("EXTRA_DESCRIPTION", offer.getPage().getDescription());
                    intent.putExtra("EXTRA_TITLE", offer.getPage().getTitle());
                    intent.putExtra("EXTRA_IMAGE", offer.getPage().getImage());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            } else if (offer.getLinkTo().equalsIgnoreCase("offers")) {
                // open offer details
                Intent intent = new Intent(getActivity(), NavDrawerContentActivity.class);
                // Task id 9 opens the offer detail. The whole Offer travels as an extra, which
                // putExtra accepts only for a Parcelable or Serializable type.
                intent.putExtra("EXTRA_TASK_ID", 9);
                intent.putExtra("EXTRA_OFFER_DETAIL", offer);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Handles the result of the login screen started from onClick with request code 1000; other
     * codes are passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                AppLog.log(TAG, "onActivityResult: requestCode::" + requestCode);
                AppLog.log(TAG, "onActivityResult: resultCode::" + resultCode);
                // Only a successful login replaces this fragment with the user dashboard. A
                // cancelled login leaves the public dashboard as it is.
                if (resultCode == Activity.RESULT_OK) {
                    // refresh user dashboard fragment.
                    if (getActivity() != null) {
                        ((DashboardActivity) getActivity()).switchFragment(UserDashboardFragment.newInstance(), true);
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Dispatches taps on the views registered in onViewCreated by view id. Each branch first
     * checks that an activity is attached and then starts the matching screen with the same
     * slide-in animation.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cv_sd_package:
                if (getActivity() != null) {
                    // Uses the first category whose slug matches, ignoring case. If no stored
                    // category has that slug, the tap does nothing.
                    for (final Category category : categories) {
                        if (category.getSlug().equalsIgnoreCase("standard-package")) {
                            intent = new Intent(getActivity(), TvPackagesActivity.class);
                            intent.putExtra(TvPackagesActivity.packageIdExtra, category.getId());
                            intent.putExtra("CATEGORY_SLUG", category.getSlug());
                            intent.putExtra(TvPackagesActivity.packageTitleExtra, category.getTitle());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            // This break leaves only the for loop; the break after the if block is
                            // the one that ends the switch case.
                            break;
                        }
                    }
                }
                break;
            case R.id.cv_hd_package:
                if (getActivity() != null) {
                    for (final Category category : categories) {
                        if (category.getSlug().equalsIgnoreCase("hd-package")) {
                            intent = new Intent(getActivity(), TvPackagesActivity.class);
                            intent.putExtra(TvPackagesActivity.packageIdExtra, category.getId());
                            intent.putExtra("CATEGORY_SLUG", category.getSlug());
                            intent.putExtra(TvPackagesActivity.packageTitleExtra, category.getTitle());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            break;
                        }
                    }
                }
                break;
            case R.id.ll_dealer:
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), LocateActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.ll_support:
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), NavDrawerContentActivity.class);
                    intent.putExtra("EXTRA_TASK_ID", 6);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.ll_bottom:
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), NavDrawerContentActivity.class);
                    intent.putExtra("EXTRA_TASK_ID", 14);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.btn_get_dish_home:
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), OrderPackageActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            // Login runs only when the network is up. It is started for a result so that
            // onActivityResult can switch to the user dashboard after success.
            case R.id.ll_login:
                if (getActivity() != null) {
                    if (NetworkUtils.isConnected(getActivity(), 2)) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(loginIntent, 1000);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            // The navigation icon asks the host activity to open its drawer, which again assumes a
            // DashboardActivity host.
            case R.id.iv_nav_icon:
                if (getActivity() != null) {
                    ((DashboardActivity) getActivity()).openDrawer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The categories are read once, here, so onClick works from this snapshot for the
        // fragment's lifetime.
        categories = new PackageCategoryDao(getActivity()).findAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        return view;
    }

    /**
     * Looks up and wires the dashboard views, sizes the slider and offer strip from the screen
     * width, fills the slider and offer list from local data, and then starts the popup and rating
     * requests. Fields used by later steps are assigned before those steps run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_nav_icon);
        icon.setOnClickListener(this);

        view.findViewById(R.id.ll_login).setOnClickListener(this);

        ratingBar = view.findViewById(R.id.rating_bar);
        ratingText = view.findViewById(R.id.tv_app_rating);
        // Shows a default rating of 5 until loadRating replaces it with the server value.
        ratingText.setText(String.format(getString(R.string.text_app_rating), 5));

        //for slider width, height and indicator
        if (getActivity() != null) {
            // slider keeps an 11:3 width to height ratio
            double height = NetworkUtils.getScreenWidth(getActivity()) / 11.0 * 3.0;
            AppLog.log(TAG, "height::" + height);

            slider = ((SliderLayout) view.findViewById(R.id.sl_dashboard));
            ViewGroup.LayoutParams params = slider.getLayoutParams();
            // The slider and its container both get a height equal to three elevenths of the
            // screen width. For example, a 1080 px wide screen gives 1080 / 11.0 * 3.0 = 294.54…,
            // which is cast down to 294 px.
            params.height = (int) height;
            slider.requestLayout();
            RelativeLayout sl_rl = ((RelativeLayout) view.findViewById(R.id.rl_sl_Dashboard));
            sl_rl.getLayoutParams().height = (int) height;
            sl_rl.requestLayout();
        }

        // Looked up before setupSlider because setupSlider passes it to setCustomIndicator.
        pagerIndicator = ((PagerIndicator) view.findViewById(R.id.pi_slider));

        // now refresh the slider
        setupSlider();

        // adjust height for offer layout
        final RecyclerView recyclerView = ((RecyclerView) view.findViewById(R.id.rv_offers));
        RelativeLayout rlOffer = (RelativeLayout) view.findViewById(R.id.rl_offers);
        ViewGroup.LayoutParams params = rlOffer.getLayoutParams();
        // The offer strip is a quarter of the screen width in integer division; 1080 px gives 270
        // px, and 1082 px also gives 270.
        params.height = (NetworkUtils.getScreenWidth(getActivity())) / 4;
        rlOffer.requestLayout();

        // now we load offerDao images for offerDao header list
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Offers come only from the local table. offerCount is captured once, so the arrow buttons
        // go by the list size at this moment.
        final List<Offer> offerList = new OfferDao(getActivity()).getAllOffers();
        final OfferAdapter2 adapter = new OfferAdapter2(getActivity(), offerList, this);
        final int offerCount = offerList.size();

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.ll_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Moves one item past the last fully shown one. For example, with 5 offers and
                // positions 0 to 2 visible, 5 > 2 holds and the list scrolls so that position 3
                // comes into view.
                if (offerCount > layoutManager.findLastVisibleItemPosition()) {
                    layoutManager.scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                }
            }
        });

        view.findViewById(R.id.ll_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Moves back one item while the first visible position is above 0. At position 0
                // nothing happens, so the list cannot be asked for index -1.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    layoutManager.scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                }
            }
        });

        // Created here, after setupSlider; slider taps before this point find the dialog null and
        // simply run without it.
        loadingDialog = new ProgressDialog2(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);

        view.findViewById(R.id.cv_sd_package).setOnClickListener(this);
        view.findViewById(R.id.cv_hd_package).setOnClickListener(this);

        view.findViewById(R.id.ll_dealer).setOnClickListener(this);
        view.findViewById(R.id.ll_support).setOnClickListener(this);
        view.findViewById(R.id.ll_bottom).setOnClickListener(this);
        view.findViewById(R.id.btn_get_dish_home).setOnClickListener(this);

        // The popup views are stored and hidden before loadPopup runs, since showPopup writes to
        // them when the response arrives.
        popupLayout = view.findViewById(R.id.ll_popup);
        popupSeparator = view.findViewById(R.id.view_popup_separator);
        popupText = view.findViewById(R.id.tv_popup);
        popupLayout.setVisibility(View.GONE);
        popupSeparator.setVisibility(View.GONE);

        // Both requests run in the background; their callbacks update the views only if the
        // fragment is still attached when the response arrives.
        loadPopup();

        loadRating();
    }
}
