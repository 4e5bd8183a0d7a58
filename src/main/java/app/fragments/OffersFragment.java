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
import c.b.c.i_2;
import c.b.c.o;
import c.c.a.c0.f_2;
import c.c.b.d0.d_2;
import c.c.b.k;

public class OffersFragment extends Fragment implements OfferAdapter2.OfferClickListener {
    private static final String TAG = OffersFragment.class.getSimpleName();

    private List<Offer> offers;
    private OfferAdapter2 offersAdapter;
    private ProgressBar progressBar;
    private ProgressDialog2 progressDialog;

    public OffersFragment() {
        // Required empty public constructor
    }

    private void loadPackage(final int packageId) {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isNetworkAvailable(getActivity(), 2)) {
                if (progressDialog != null)
                    progressDialog.show();
                c.c.b.d0.o<d_2> request = k.c(getActivity());
                request.a(String.format(Locale.getDefault(), ApiEndpoints.PACKAGE_BY_ID_URL, packageId));
                d_2 apiRequest = (d_2) request;
                apiRequest.d().b(new f_2<o>() {
                    @Override
                    public void a(Exception e, o data) {
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            if (e == null) {
                                try {
                                    AppLog.log(TAG, "package by id response::" + data.toString());
                                    PackageDao dao = new PackageDao(getActivity());
                                    dao.deleteByCategory(packageId);
                                    int id = data.a("id").d();
                                    String title = data.a("title").m();
                                    String description = data.a("description").m();
                                    int price = data.a("price").d();
                                    float pricePerDay = data.d("price_per_day") ? data.a("price_per_day").c() : 0f;
                                    String image = data.a("image").m();
                                    String slug = data.a("slug").m();
                                    int discount = data.a("discount").d();
                                    int displayPriceIn = data.a("display_price_in").d();
                                    int categoryId = data.a("category_id").d();
                                    int sdCount = data.d("sd_count") ? data.a("sd_count").d() : 0;
                                    int hdCount = data.d("hd_count") ? data.a("hd_count").d() : 0;
                                    int extraCharge = data.d("extra_charge") && !data.a("extra_charge").o() ? data.a("extra_charge").d() : 0;

                                    if (data.d("groups")) {
                                        i_2 groupArray = data.b("groups");
                                        ChannelGroupDao groupDao = new ChannelGroupDao(getActivity());
                                        groupDao.deleteGroups(categoryId, id);
                                        if (groupArray.size() > 0) {
                                            for (int i = 0; i < groupArray.size(); i++) {
                                                o data1 = groupArray.get(i).f();
                                                int id1 = data1.a("id").d();
                                                String title1 = data1.a("title").m();
                                                PackageGroup group = new PackageGroup(id1, title1, categoryId, id);
                                                groupDao.insertGroup(group);
                                            }
                                        }
                                    }

                                    List<Bonus> bonuses = new ArrayList<>();
                                    if (data.d("bonuses")) {
                                        i_2 bonusArray = data.b("bonuses");
                                        RechargeBonusDao bonusDao = new RechargeBonusDao(getActivity());
                                        bonusDao.deleteByPackage(id);
                                        for (int i = 0; i < bonusArray.size(); i++) {
                                            o bonusData = bonusArray.get(i).f();
                                            int bonusValue = bonusData.a("bonus").d();
                                            int rechargeValue = bonusData.a("recharge_value").d();
                                            float valueWithRecharge = bonusData.a("with_recharge").c();
                                            Bonus bonus = new Bonus(rechargeValue, bonusValue, valueWithRecharge, id);
                                            bonusDao.insertBonus(bonus);
                                            bonuses.add(bonus);
                                        }
                                    }

                                    List<InstallationCharge> installationCharges = new ArrayList<>();
                                    if (data.d("installation_charge")) {
                                        i_2 installArray = data.b("installation_charge");
                                        InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                        installationChargeDao.deleteByPackage(id);
                                        if (installArray.size() > 0) {
                                            // a charge without its own package id keeps the last one read
                                            int packageId = id;
                                            for (int i = 0; i < installArray.size(); i++) {
                                                int chargeId, installationCost, hardwareCost, quantity;
                                                o data1 = installArray.get(i).f();
                                                chargeId = data1.a("id").d();
                                                installationCost = data1.a("installation_cost").d();
                                                hardwareCost = data1.a("hardware_cost").d();
                                                quantity = data1.a("quantity").d();
                                                if (data1.d("package_id"))
                                                    packageId = data1.a("package_id").d();
                                                InstallationCharge charge = new InstallationCharge(chargeId, installationCost,
                                                        hardwareCost, quantity, packageId);
                                                installationChargeDao.insertCharge(charge);
                                                installationCharges.add(charge);
                                            }
                                        }
                                    }
                                    TvPackage tvPackage = new TvPackage(id, title, price, extraCharge, pricePerDay, displayPriceIn,
                                            description, image, categoryId, "", hdCount, sdCount, discount, slug,
                                            installationCharges, bonuses);

                                    dao.insert(tvPackage);
                                    if (getActivity() != null) {
                                        Intent packageIntent = new Intent(getActivity(), TvPackagesActivity.class);
                                        packageIntent.putExtra(TvPackagesActivity.EXTRA_PACKAGE, tvPackage);
                                        startActivity(packageIntent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }
                });
            } else
                Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadOffers() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isNetworkAvailable(getActivity(), 2)) {
                AppLog.log(TAG, "url to connect::" + ApiEndpoints.OFFERS_URL);
                progressBar.setVisibility(View.VISIBLE);
                c.c.b.d0.o<d_2> request = k.c(getActivity());
                request.a(ApiEndpoints.OFFERS_URL);
                d_2 apiRequest = (d_2) request;
                apiRequest.c().b(new f_2<i_2>() {
                    @Override
                    public void a(Exception e, i_2 jsonArray) {
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            progressBar.setVisibility(View.GONE);
                            if (e == null && jsonArray != null) {
                                AppLog.log(TAG, "getOffers response::" + jsonArray.toString());
                                if (jsonArray.size() > 0) {
                                    OfferDao dao = new OfferDao(getActivity());
                                    dao.clearAll();
                                    try {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            o data = jsonArray.get(i).f();
                                            int id = data.a("id").d();
                                            String image = data.a("image").m();
                                            String title = data.a("title").m();
                                            String description = data.a("description").m();
                                            int packageId = data.a("package_id").d();
                                            int pageId = !data.a("page_id").o() ? data.a("page_id").d() : 0;
                                            String offerFor = data.a("linkto").m();
                                            String slug = data.a("slug").m();

                                            AppPage page = null;
                                            if (data.d("page")) {
                                                o pageData = data.a("page").f();
                                                int pageId1 = pageData.a("id").d();
                                                String title1 = pageData.a("title").m();
                                                String pageDesc = pageData.a("description").m();
                                                String pageImage = null;
                                                if (!pageData.a("image").o())
                                                    pageImage = pageData.a("image").m();
                                                String childs = "";
                                                if (pageData.d("childs"))
                                                    childs = pageData.a("childs").e().toString();
                                                page = new AppPage(pageId1, title1, pageImage, pageDesc, childs);
                                            }

                                            Offer offer = new Offer(id, title, description, image,
                                                    packageId, pageId, offerFor, slug, page);
                                            offers.add(offer);
                                            dao.insertOffer(offer);
                                        }
                                        offersAdapter.notifyDataSetChanged();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                } else {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_offer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            progressDialog = new ProgressDialog2(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressBar = view.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
        offers = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.rv_offers);
        offersAdapter = new OfferAdapter2(getActivity(), offers, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(offersAdapter);
        loadOffers();
    }

    @Override
    public void onOfferClick(Offer offer) {
        if (offer != null && getActivity() != null && !isRemoving() && !isDetached()) {
            if (offer.getLinkTo().equalsIgnoreCase("channels"))
                loadPackage(offer.getPackageId());
            else if (offer.getLinkTo().equalsIgnoreCase("pages")) {
                if (offer.getPage() != null) {
                    Intent offerIntent = new Intent(getActivity(), NavDrawerContentActivity.class);
                    offerIntent.putExtra("EXTRA_TASK_ID", 1);
                    offerIntent.putExtra("EXTRA_DESCRIPTION", offer.getPage().getDescription());
                    offerIntent.putExtra("EXTRA_TITLE", offer.getPage().getTitle());
                    offerIntent.putExtra("EXTRA_IMAGE", offer.getPage().getImage());
                    startActivity(offerIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } else if (offer.getLinkTo().equalsIgnoreCase("offers")) {
                Offer clickedOffer = offer;
                Fragment offerDetail = OfferDetailFragment.newInstance(clickedOffer);
                ((NavDrawerContentActivity) getActivity()).showFragment(offerDetail);
            }
        }
    }
}
