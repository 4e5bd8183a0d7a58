/*
 * Lists promotional offers and routes a tap to one of three targets by the offer's link type: a TV
 * package, a content page or an offer detail screen. onViewCreated sets up the spinner, the
 * blocking progress dialog and an adapter over a shared list, then calls loadOffers. loadOffers
 * fetches offers online and mirrors them into the local offer table, or falls back to that table
 * when offline. A tap on a channel offer calls loadPackage, which fetches the package, replaces
 * its stored row and its groups, bonuses and installation charges, then opens TvPackagesActivity
 * with the built package.
 */
package app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.NavDrawerContentActivity;
import com.priviren.dishhome.activities.TvPackagesActivity;
import com.priviren.dishhome.widgets.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapter.OfferAdapter2;
import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.OfferDao;
import app.database.dao.PackageDao;
import app.database.dao.RechargeBonusDao;
import app.model.AppPage;
import app.model.Bonus;
import app.model.InstallationCharge;
import app.model.Offer;
import app.model.PackageGroup;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class OffersFragment extends Fragment implements OfferAdapter2.OfferClickListener {
    private static final String TAG = OffersFragment.class.getSimpleName();

    /**
     * Backing list shared by reference with the adapter; loadOffers appends to it and notifies the
     * adapter afterwards.
     */
    private List<Offer> offers;
    private OfferAdapter2 offersAdapter;
    private ProgressBar progressBar;
    /**
     * Blocking dialog used only while loadPackage runs; it stays null if the activity was missing
     * in onViewCreated, so each use is null-checked.
     */
    private ProgressDialog2 progressDialog;

    public OffersFragment() {
        // Required empty public constructor
    }

    /**
     * Fetches one package by id and replaces its locally stored copy before opening the package
     * screen. Does nothing when detached or removing; offline, only a short toast is shown and no
     * request is made.
     */
    private void loadPackage(final int packageId) {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (progressDialog != null)
                    progressDialog.show();
                // Locale.US keeps the id formatted with ASCII digits whatever the device locale,
                // so the URL is well formed.
                Ion.with(getActivity())
                        .load(String.format(Locale.US, ApiEndpoints.PACKAGE_DETAIL, packageId))
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject data) {
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            // Any exception while reading fields or writing rows is caught below
                            // and turned into a toast; the dialog is dismissed afterwards on both
                            // the success and failure paths.
                            if (e == null) {
                                try {
                                    AppLog.log(TAG, "package by id response::" + data.toString());
                                    PackageDao dao = new PackageDao(getActivity());
                                    // The stored package is deleted by the requested id before any
                                    // field is read, so if parsing fails below, the catch runs and
                                    // no replacement row is inserted for that id.
                                    dao.deleteById(packageId);
                                    int id = data.get("id").getAsInt();
                                    String title = data.get("title").getAsString();
                                    // Optional fields fall back to defaults: a JSON null
                                    // description becomes an empty string, and a missing
                                    // price_per_day, sd_count or hd_count, or a missing or null
                                    // extra_charge, becomes zero. The other keys must be present.
                                    String description = data.get("description").isJsonNull() ? "" : data.get("description").getAsString();
                                    int price = data.get("price").getAsInt();
                                    float pricePerDay = data.has("price_per_day") ? data.get("price_per_day").getAsFloat() : 0f;
                                    String image = data.get("image").getAsString();
                                    String slug = data.get("slug").getAsString();
                                    int discount = data.get("discount").getAsInt();
                                    int displayPriceIn = data.get("display_price_in").getAsInt();
                                    int categoryId = data.get("category_id").getAsInt();
                                    int sdCount = data.has("sd_count") ? data.get("sd_count").getAsInt() : 0;
                                    int hdCount = data.has("hd_count") ? data.get("hd_count").getAsInt() : 0;
                                    int extraCharge = data.has("extra_charge") && !data.get("extra_charge").isJsonNull() ? data.get("extra_charge").getAsInt() : 0;

                                    // Groups are replaced only when the response has a groups key:
                                    // stored groups for this category and package are deleted
                                    // first, then each element is inserted. Without the key,
                                    // stored groups are left as they were.
                                    if (data.has("groups")) {
                                        JsonArray groupArray = data.getAsJsonArray("groups");
                                        ChannelGroupDao groupDao = new ChannelGroupDao(getActivity());
                                        groupDao.deleteGroups(categoryId, id);
                                        if (groupArray.size() > 0) {
                                            for (int i = 0; i < groupArray.size(); i++) {
                                                JsonObject data1 = groupArray.get(i).getAsJsonObject();
                                                int id1 = data1.get("id").getAsInt();
                                                String title1 = data1.get("title").getAsString();
                                                PackageGroup group = new PackageGroup(id1, title1, categoryId, id);
                                                groupDao.insertGroup(group);
                                            }
                                        }
                                    }

                                    List<Bonus> bonuses = new ArrayList<>();
                                    // Bonuses follow the same replace pattern, keyed by the
                                    // response id. They are also collected into the list passed to
                                    // TvPackage, which stays empty when the key is absent.
                                    if (data.has("bonuses")) {
                                        JsonArray bonusArray = data.getAsJsonArray("bonuses");
                                        RechargeBonusDao bonusDao = new RechargeBonusDao(getActivity());
                                        bonusDao.deleteByPackage(id);
                                        for (int i = 0; i < bonusArray.size(); i++) {
                                            JsonObject bonusData = bonusArray.get(i).getAsJsonObject();
                                            int bonusValue = bonusData.get("bonus").getAsInt();
                                            int rechargeValue = bonusData.get("recharge_value").getAsInt();
                                            // with_recharge is read as a float while bonus and
                                            // recharge_value are ints; the Bonus constructor takes
                                            // recharge value before bonus value, the reverse of
                                            // the read order.
                                            float valueWithRecharge = bonusData.get("with_recharge").getAsFloat();
                                            Bonus bonus = new Bonus(rechargeValue, bonusValue, valueWithRecharge, id);
                                            bonusDao.insertBonus(bonus);
                                            bonuses.add(bonus);
                                        }
                                    }

                                    List<InstallationCharge> installationCharges = new ArrayList<>();
                                    if (data.has("installation_charge")) {
                                        JsonArray installArray = data.getAsJsonArray("installation_charge");
                                        InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                        installationChargeDao.deleteByPackage(id);
                                        if (installArray.size() > 0) {
                                            // a charge without its own package id keeps the last one read
                                            int packageId = id;
                                            for (int i = 0; i < installArray.size(); i++) {
                                                int chargeId, installationCost, hardwareCost, quantity;
                                                JsonObject data1 = installArray.get(i).getAsJsonObject();
                                                chargeId = data1.get("id").getAsInt();
                                                installationCost = data1.get("installation_cost").getAsInt();
                                                hardwareCost = data1.get("hardware_cost").getAsInt();
                                                quantity = data1.get("quantity").getAsInt();
                                                // Example: with response id 5 and three charges
                                                // whose package_id is absent, 12, then absent, the
                                                // charges are stored with 5, 12 and 12.
                                                if (data1.has("package_id"))
                                                    packageId = data1.get("package_id").getAsInt();
                                                InstallationCharge charge = new InstallationCharge(chargeId, installationCost,
                                                        hardwareCost, quantity, packageId);
                                                installationChargeDao.insertCharge(charge);
                                                installationCharges.add(charge);
                                            }
                                        }
                                    }
                                    // The package object carries the parsed charges and bonuses;
                                    // its own row is inserted only after those child rows are
                                    // written.
                                    TvPackage tvPackage = new TvPackage(id, title, price, extraCharge, pricePerDay, displayPriceIn,
                                            description, image, categoryId, "", hdCount, sdCount, discount, slug,
                                            installationCharges, bonuses);

                                    dao.insert(tvPackage);
                                    // The package is passed whole as an intent extra, and the new
                                    // screen slides in from the right.
                                    if (getActivity() != null) {
                                        Intent packageIntent = new Intent(getActivity(), TvPackagesActivity.class);
                                        packageIntent.putExtra(TvPackagesActivity.packageExtra, tvPackage);
                                        startActivity(packageIntent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A failed request leaves the stored package untouched, since
                                // deleteById only runs once a reply has arrived.
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                            // Reached after both success and failure, but only while the fragment
                            // is attached; onDestroyView also dismisses the dialog when the view
                            // goes away.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }
                });
            } else
                Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the offer list. Online, a non-empty response rewrites the whole offer table and
     * appends each offer to the list, while an empty one or an error shows a dialog whose OK
     * button finishes the host activity. Offline, the list is filled from the stored offers, and
     * an empty table leads to the same finishing dialog.
     */
    private void loadOffers() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                AppLog.log(TAG, "url to connect::" + ApiEndpoints.OFFERS_URL);
                progressBar.setVisibility(View.VISIBLE);
                Ion.with(getActivity())
                        .load(ApiEndpoints.OFFERS_URL)
                        .asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray jsonArray) {
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            progressBar.setVisibility(View.GONE);
                            if (e == null && jsonArray != null) {
                                AppLog.log(TAG, "getOffers response::" + jsonArray.toString());
                                if (jsonArray.size() > 0) {
                                    // The table is cleared only once the response holds at least
                                    // one offer, so an empty reply or an error keeps the
                                    // previously cached offers for offline use.
                                    OfferDao dao = new OfferDao(getActivity());
                                    dao.clearAll();
                                    try {
                                        // If any element fails to parse, the offers read before it
                                        // remain in both the list and the table, and the catch
                                        // still notifies the adapter so those partial results
                                        // appear.
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JsonObject data = jsonArray.get(i).getAsJsonObject();
                                            int id = data.get("id").getAsInt();
                                            String image = data.get("image").getAsString();
                                            String title = data.get("title").getAsString();
                                            String description = data.get("description").getAsString();
                                            int packageId = data.get("package_id").getAsInt();
                                            // A JSON null page_id becomes 0; package_id, linkto
                                            // and slug have no such fallback.
                                            int pageId = !data.get("page_id").isJsonNull() ? data.get("page_id").getAsInt() : 0;
                                            String offerFor = data.get("linkto").getAsString();
                                            String slug = data.get("slug").getAsString();

                                            AppPage page = null;
                                            // The nested page is optional: without it the offer's
                                            // page stays null, which the pages branch of
                                            // onOfferClick checks before opening anything. A null
                                            // page image stays null and a missing childs array
                                            // becomes an empty string; otherwise childs keeps the
                                            // raw JSON text of the array.
                                            if (data.has("page")) {
                                                JsonObject pageData = data.get("page").getAsJsonObject();
                                                int pageId1 = pageData.get("id").getAsInt();
                                                String title1 = pageData.get("title").getAsString();
                                                String pageDesc = pageData.get("description").getAsString();
                                                String pageImage = null;
                                                if (!pageData.get("image").isJsonNull())
                                                    pageImage = pageData.get("image").getAsString();
                                                String childs = "";
                                                if (pageData.has("childs"))
                                                    childs = pageData.get("childs").getAsJsonArray().toString();
                                                page = new AppPage(pageId1, title1, pageImage, pageDesc, childs);
                                            }

                                            Offer offer = new Offer(id, title, description, image,
                                                    packageId, pageId, offerFor, slug, page);
                                            // Each offer goes to the in-memory list and to the
                                            // table in the same step, so the two match up to any
                                            // failing element.
                                            offers.add(offer);
                                            dao.insertOffer(offer);
                                        }
                                        offersAdapter.notifyDataSetChanged();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        offersAdapter.notifyDataSetChanged();
                                        Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // setCancelable(false) leaves OK as the only way out, and OK
                                    // finishes the host activity, closing this screen with it.
                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                            .setMessage(getString(R.string.message_no_offer))
                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    if (getActivity() != null) {
                                                        dialogInterface.dismiss();
                                                        getActivity().finish();
                                                    }
                                                }
                                            }).setCancelable(false).create().show();
                                }
                            } else {
                                // A null array with no exception reaches here too and gets the
                                // same finishing dialog, just without a stack trace.
                                if (e != null)
                                    e.printStackTrace();
                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (getActivity() != null) {
                                                    dialogInterface.dismiss();
                                                    getActivity().finish();
                                                }
                                            }
                                        }).setCancelable(false).create().show();
                            }
                        }
                    }
                });
            } else {
                // Offline fallback: offers saved by an earlier successful load are shown as they
                // are, with no check of how old they are.
                OfferDao dao = new OfferDao(getActivity());
                List<Offer> offerList = dao.getAllOffers();
                if (offerList.size() > 0) {
                    offerList = dao.getAllOffers();
                    AppLog.log(TAG, "offer size::" + offerList.size());
                    for (int i = 0; i < offerList.size(); i++) {
                        offers.add(offerList.get(i));
                    }
                    offersAdapter.notifyDataSetChanged();
                } else
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                            .setMessage(getString(R.string.message_no_internet))
                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (getActivity() != null) {
                                        dialogInterface.dismiss();
                                        getActivity().finish();
                                    }
                                }
                            }).setCancelable(false).create().show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed here so the dialog does not outlive the view it was shown over when the user
        // leaves during a package request.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_offer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is built only when there is a host activity; setCanceledOnTouchOutside(false)
        // keeps taps outside it from closing it while a package loads.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog2(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressBar = view.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
        // A new list per view means a recreated view starts empty and reloads instead of reusing
        // earlier results.
        offers = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.rv_offers);
        offersAdapter = new OfferAdapter2(getActivity(), offers, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(offersAdapter);
        // Called last so the spinner, list and adapter it uses are already set.
        loadOffers();
    }

    /**
     * The link type is compared case-insensitively against channels, pages and offers; any other
     * value, a null offer or a detached fragment does nothing.
     */
    @Override
    public void onOfferClick(Offer offer) {
        if (offer != null && getActivity() != null && !isRemoving() && !isDetached()) {
            if (offer.getLinkTo().equalsIgnoreCase("channels"))
                loadPackage(offer.getPackageId());
            else if (offer.getLinkTo().equalsIgnoreCase("pages")) {
                if (offer.getPage() != null) {
                    Intent offerIntent = new Intent(getActivity(), NavDrawerContentActivity.class);
                    // The page's description, title and image travel as string extras for
                    // NavDrawerContentActivity to read, together with the task id.
                    offerIntent.putExtra("EXTRA_TASK_ID", 1);
                    offerIntent.putExtra("EXTRA_DESCRIPTION", offer.getPage().getDescription());
                    offerIntent.putExtra("EXTRA_TITLE", offer.getPage().getTitle());
                    offerIntent.putExtra("EXTRA_IMAGE", offer.getPage().getImage());
                    startActivity(offerIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } else if (offer.getLinkTo().equalsIgnoreCase("offers")) {
                // The host must be a NavDrawerContentActivity, or this cast throws
                // ClassCastException.
                Fragment offerDetail = OfferDetailFragment.newInstance(offer);
                ((NavDrawerContentActivity) getActivity()).showFragment(offerDetail);
            }
        }
    }
}
