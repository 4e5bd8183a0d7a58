package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.OrderPackageActivity;
import com.priviren.dishhome.widgets.ProgressDialog2;

import app.adapter.ChannelGroupAdapter2;
import app.adapter.InstallationChargeAdapter;
import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.PackageCategoryDao;
import app.database.dao.PackageDao;
import app.database.dao.RechargeBonusDao;
import app.model.Bonus;
import app.model.Category;
import app.model.InstallationCharge;
import app.model.PackageGroup;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import c.c.a.c0.f_2;
import c.c.b.k;
import c.c.b.d0.d_2;
import c.b.c.i_2;
import c.b.c.m;
import c.b.c.o;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StepOneFragment extends Fragment implements View.OnClickListener{

    private ProgressDialog2 progressDialog;
    private TvPackage selectedPackage;
    private AppCompatSpinner packageSpinner, multiTvSpinner;
    private TextView setTopBoxPriceView, channelCountView,bonusAmountView,pricePerMonthView, installationChargeView, totalAmountView, selectedAmountView,totalWithoutInstallationView;
    private AppCompatSeekBar amountSeekBar;
    private static  final String TAG = StepOneFragment.class.getSimpleName();
    private List<TvPackage> packages;
    private InstallationChargeAdapter chargeAdapter;
    private float ratePerDay,totalAmount;
    public StepOneFragment() {
    }

    private  int findPackageIndex(List<TvPackage> tvPackages,int id){
        int pos = 0;
        for (int i = 0; i < tvPackages.size(); i++) {
            if (id == tvPackages.get(i).getId()) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void addPackages(final i_2 jsonArray,final Category category){
        PackageDao packageDao = new PackageDao(getActivity());
        packageDao.deleteByCategory(category.getId());
        int id, discount, extraCharge, price;
        String title, description, imageUrl, slug;
        float pricePerDay;
        int displayPriceIn, categoryId, hdCount,sdCount;
        for (int i = 0; i < jsonArray.size(); i++) {
            o object = jsonArray.get(i).f();
            id = object.a("id").d();
            title = object.a("title").m();
            description = object.a("description").m();
            imageUrl = object.a("image").m();
            slug = object.a("slug").m();
            displayPriceIn = object.a("display_price_in").d();
            discount = object.d("discount")&&!object.a("discount").o()?object.a("discount").d():0;
            extraCharge = object.d("extra_charge")&&!object.a("extra_charge").o() ? object.a("extra_charge").d() : 0;
            price = object.d("price")?object.a("price").d():0;
            pricePerDay = object.d("price_per_day")?object.a("price_per_day").c():0f;
            categoryId = object.d("category_id")?object.a("category_id").d():category.getId();
            sdCount = object.d("sd_count")?object.a("sd_count").d():0;
            hdCount = object.d("hd_count")?object.a("hd_count").d():0;
            List<Bonus> bonusList = new ArrayList<>();
            if (object.d("bonuses")) {
                i_2 bonusArray = object.b("bonuses");
                RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                rechargeBonusDao.deleteByPackage(id);
                int rechargeValue, bonus;
                float ratePerDay;
                for (int j = 0; j < bonusArray.size(); j++) {
                    o bonusObj = bonusArray.get(j).f();
                    bonus = bonusObj.a("bonus").d();
                    rechargeValue = bonusObj.a("recharge_value").d();
                    ratePerDay = bonusObj.a("with_recharge").c();
                    Bonus bonus1 = new Bonus(rechargeValue, bonus, ratePerDay, id);
                    rechargeBonusDao.insertBonus(bonus1);
                    bonusList.add(bonus1);
                }
            }
            if(object.d("groups")){
                i_2 groupsArray = object.b("groups");
                ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                channelGroupDao.deleteGroups(categoryId,id);
                PackageGroup packageGroup;
                String groupTitle;
                int groupId ;
                if(groupsArray.size()>0){
                    for(int k=0;k<groupsArray.size();k++){
                        o groupObject = groupsArray.get(k).f();
                        groupId = groupObject.a("id").d();
                        groupTitle = groupObject.a("title").m();
                        packageGroup = new PackageGroup(groupId,groupTitle,categoryId,id);
                        channelGroupDao.insertGroup(packageGroup);
                    }
                }
            }
            List<InstallationCharge> installationChargeList = new ArrayList<>();
            InstallationCharge charge;
            int installationId,installationCost,hardwareCost,quantity,packageId;
            if(object.d("installation_charge")){
                i_2 packageCharges = object.b("installation_charge");
                InstallationChargeDao chargeDao = new InstallationChargeDao(getActivity());
                chargeDao.deleteByPackage(id);
                if(packageCharges.size()>0){
                    // a package_id given by one entry carries over to the following entries
                    packageId = id;
                    for(int l=0;l<packageCharges.size();l++){
                        o installation = packageCharges.get(l).f();
                        installationId = installation.a("id").d();
                        installationCost = installation.a("installation_cost").d();
                        hardwareCost = installation.a("hardware_cost").d();
                        quantity = installation.a("quantity").d();
                        if(installation.d("package_id")){
                            packageId = installation.a("package_id").d();
                        }
                        charge = new InstallationCharge(installationId,installationCost,hardwareCost,quantity,packageId);
                        chargeDao.insertCharge(charge);
                        installationChargeList.add(charge);
                    }
                }
            }
            TvPackage tvPackage = new TvPackage(id, title, price,extraCharge, pricePerDay,displayPriceIn, description, imageUrl, categoryId, category.getDisplayOrder(),hdCount,sdCount, discount, slug,installationChargeList,bonusList);
            packageDao.insert(tvPackage);
            packages.add(tvPackage);
        }
    }

    private void showPackage(final TvPackage tvPackage) {
        if (getActivity() != null && !isDetached() && !isRemoving()) {
            selectedPackage = tvPackage;
            if (tvPackage.getCharges().size() > 0) {
                installationChargeView.setText(String.format(getString(R.string.text_nrs_price), tvPackage.getCharges().get(0).getInstallationCost()));
                setTopBoxPriceView.setText(String.format(Locale.getDefault(), getString(R.string.text_nrs_price), tvPackage.getCharges().get(0).getHardwareCost()));
            }
            selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));
            bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs),0));
            channelCountView.setText(String.format(Locale.getDefault(),getString(R.string.text_hd_sd_channels),tvPackage.getHdCount(),tvPackage.getSdCount()));
            pricePerMonthView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),tvPackage.getPricePerDay()));
            ratePerDay = tvPackage.getPricePerDay();
            float totalWithoutInstallationCharge;
            if (tvPackage.getCharges().size() > 0) {
               totalWithoutInstallationCharge  = tvPackage.getPrice() + tvPackage.getCharges().get(0).getHardwareCost();
                totalWithoutInstallationView.setText(String.format(getString(R.string.text_nrs_price_decimal),totalWithoutInstallationCharge));
            }else{
                totalWithoutInstallationView.setText(String.format(getString(R.string.text_nrs_price),tvPackage.getPrice()));
            }
            int max;
            if (tvPackage.getBonuses().size() > 0)
                max = tvPackage.getBonuses().size();
            else
                max = 0;
            amountSeekBar.setProgress(0);
            amountSeekBar.setMax(max);
            chargeAdapter = new InstallationChargeAdapter(tvPackage.getCharges(), getActivity());
            multiTvSpinner.setAdapter(chargeAdapter);
            if (tvPackage.getCharges().size() > 1) {
                multiTvSpinner.setEnabled(true);
            } else {
                multiTvSpinner.setEnabled(false);
            }
            multiTvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(TextUtils.isEmpty(tvPackage.getHeader())) {
                        InstallationCharge charge = chargeAdapter.getItem(position);
                        showPriceOption(charge);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void showPriceOption(InstallationCharge charge){
        if(charge!=null){
        setTopBoxPriceView.setText(String.format(getString(R.string.text_nrs_price),charge.getHardwareCost()));
        installationChargeView.setText(String.format(getString(R.string.text_nrs_price), charge.getInstallationCost()));
        float totalWithoutInstallationCharge,addonAmount;
        totalWithoutInstallationCharge = charge.getHardwareCost();
            if(amountSeekBar.getProgress()>0){
            Bonus bonus = selectedPackage.getBonuses().get(amountSeekBar.getProgress()-1);
                addonAmount  = totalWithoutInstallationCharge + bonus.getRechargeValue();
                totalWithoutInstallationView.setText(String.format(getString(R.string.text_nrs_price_decimal),addonAmount));
                addonAmount = addonAmount + charge.getInstallationCost();
                totalAmountView.setText(String.format(getString(R.string.text_nrs_price_decimal), addonAmount));
               totalAmount = addonAmount;
                if( multiTvSpinner.getSelectedItemId()==1){
                  pricePerMonthView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),bonus.getRatePerDay()));
               }else{
                  float  monthlyPrice_per_day = selectedPackage.getMonthlyPrice()/30f * (float) multiTvSpinner.getSelectedItemId();
                  float ratePer_month = bonus.getRatePerDay() + monthlyPrice_per_day;
                  pricePerMonthView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),ratePer_month));
               }
           }else{
                totalWithoutInstallationView.setText(String.format(getString(R.string.text_nrs_price_decimal),totalWithoutInstallationCharge));
                addonAmount = totalWithoutInstallationCharge + charge.getInstallationCost();
                totalAmountView.setText(String.format(getString(R.string.text_nrs_price_decimal),addonAmount));
                totalAmount = addonAmount;
                if( multiTvSpinner.getSelectedItemId()==1){
                pricePerMonthView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),selectedPackage.getPricePerDay()));
             }else{
                float  monthlyPrice_per_day = selectedPackage.getMonthlyPrice()/30f * (float) multiTvSpinner.getSelectedItemId();
                float ratePer_month = selectedPackage.getPricePerDay() + monthlyPrice_per_day;
                pricePerMonthView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),ratePer_month));
             }
            }
        }
    }

    public static StepOneFragment newInstance(TvPackage tvPackage) {

        Bundle args = new Bundle();
        args.putParcelable("EXTRA_TV_PACKAGE", tvPackage);
        StepOneFragment fragment = new StepOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void applyProgress(int progress) {
        InstallationCharge charge = (InstallationCharge) multiTvSpinner.getSelectedItem();
        if (progress == 0) {
            selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));
            bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs), 0));
            if( multiTvSpinner.getSelectedItemId()==1) {
                pricePerMonthView.setText(String.format(Locale.getDefault(), getString(R.string.text_rate_per_day), selectedPackage.getPricePerDay()));
                ratePerDay = selectedPackage.getPricePerDay();
            }else{
                float  monthlyPrice_per_day = selectedPackage.getMonthlyPrice()/30f * (float) multiTvSpinner.getSelectedItemId();
                float ratePer_month = selectedPackage.getPricePerDay() + monthlyPrice_per_day;
                pricePerMonthView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),ratePer_month));
                ratePerDay = selectedPackage.getPricePerDay() + monthlyPrice_per_day;
            }
            float totalWithoutInstallationCharge = selectedPackage.getPrice() + selectedPackage.getCharges().get(0).getHardwareCost();
            totalWithoutInstallationView.setText(String.format(getString(R.string.text_nrs_price_decimal),totalWithoutInstallationCharge ));
        } else {
            for (int i = 1; i <= selectedPackage.getBonuses().size(); i++) {
                if (i == progress) {
                    Bonus bonus = selectedPackage.getBonuses().get(i - 1);
                    selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), bonus.getRechargeValue()));
                    bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs), bonus.getBonus()));
                    if( multiTvSpinner.getSelectedItemId()==1){
                    pricePerMonthView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),bonus.getRatePerDay()));
                 }else{
                    float  monthlyPrice_per_day = selectedPackage.getMonthlyPrice()/30f * (float) multiTvSpinner.getSelectedItemId();
                    float ratePer_month = bonus.getRatePerDay() + monthlyPrice_per_day;
                    pricePerMonthView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),ratePer_month));
                 }
                    ratePerDay = bonus.getRatePerDay();
                    break;
                }
            }
            // no bonus step matches this progress
            if (progress < 1 || progress > selectedPackage.getBonuses().size()) {
                return;
            }
        }
        showPriceOption(charge);
    }

     private boolean validatePackage(){
        TvPackage tvPackage = ((TvPackage) packageSpinner.getSelectedItem());
         if (!TextUtils.isEmpty(tvPackage.getHeader())) {
             Toast.makeText(getActivity(), getString(R.string.message_select_package), Toast.LENGTH_SHORT).show();
             return false;
         }
         return true;
     }
    private void loadPackages() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                progressDialog.show();
                c.c.b.d0.o<d_2> requestBuilder = k.c(getActivity());
                requestBuilder.a(ApiEndpoints.PACKAGE_CATEGORIES);
                ((d_2) requestBuilder).c().b(new f_2<i_2>() {
                    @Override
                    public void a(Exception e, final i_2 response) {
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            if (e == null && response != null) {
                                AppLog.d(TAG, "response:: " + response.toString());
                                try {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (response.size() > 0 && getActivity() != null && !isRemoving() && !isDetached()) {
                                                try {
                                                    String title, image, description, slug;
                                                    int id;
                                                    i_2 packages;
                                                    PackageCategoryDao packageCategoryDao = new PackageCategoryDao(getActivity());
                                                    packageCategoryDao.clear();
                                                    for (int i = 0; i < response.size(); i++) {
                                                        o jsonObject = response.get(i).f();
                                                        id = jsonObject.a("id").d();
                                                        title = jsonObject.a("title").m();
                                                        description = jsonObject.a("description").m();
                                                        image = jsonObject.a("image").m();
                                                        slug = jsonObject.a("slug").m();
                                                        packages = jsonObject.a("packages").e();
                                                        final Category category = new Category(id, title, description, image, slug);
                                                        packageCategoryDao.insert(category);
                                                        StepOneFragment.this.packages.add(new TvPackage(title));
                                                        addPackages(packages, category);
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (getActivity() != null) {
                                                                setupPackageSpinner();
                                                                if (progressDialog != null)
                                                                    progressDialog.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }).start();
                                } catch (m jsonException) {
                                    jsonException.printStackTrace();
                                }
                            } else {
                                if (e != null)
                                    e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.message_no_internet)).
                        setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }
                }).create().show();
            }
        }
    }

    private void setupPackageSpinner(){
        boolean selectSpinner = true;
        if (selectedPackage != null)
            selectSpinner = false;
        final ChannelGroupAdapter2 adapter = new ChannelGroupAdapter2(packages, getActivity(),selectSpinner);
        packageSpinner.setAdapter(adapter);
        if (selectedPackage != null) {
            packageSpinner.setSelection(findPackageIndex(packages, selectedPackage.getId()));
        }
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(adapter.getItem(position).getHeader())) {
                    AppLog.d(TAG,"header::"+adapter.getItem(position).getHeader());
                    showPackage(adapter.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedPackage = getArguments().getParcelable("EXTRA_TV_PACKAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_one_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity()!=null && !isRemoving() && !isDetached()) {
            progressDialog = new ProgressDialog2(getActivity());
        }
        progressDialog.setCancelable(false);
        setTopBoxPriceView = (TextView) view.findViewById(R.id.tv_set_top_box_price);
        packageSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_packages);
        multiTvSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_multi_tv_support);
        channelCountView = (TextView) view.findViewById(R.id.tv_channel_count);
        selectedAmountView = (TextView) view.findViewById(R.id.tv_selected_amount);
        bonusAmountView = (TextView) view.findViewById(R.id.tv_bonus_amount);
        pricePerMonthView = (TextView) view.findViewById(R.id.tv_price_per_month);
        installationChargeView = (TextView) view.findViewById(R.id.tv_installation_charge);
        totalAmountView = (TextView) view.findViewById(R.id.tv_total_amount);
        amountSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekBar_amount);
        totalWithoutInstallationView =(TextView) view.findViewById(R.id.tv_total_amount_without_installation_charge);
        packages = new ArrayList<>();
        if (selectedPackage != null) {
            showPackage(selectedPackage);
            PackageDao packageDao = new PackageDao(getActivity());
            packages = packageDao.findByCategory(selectedPackage.getCategoryId());
            setupPackageSpinner();
        } else {
            packages.add(new TvPackage("Select Package"));
            List<InstallationCharge> charges = new ArrayList<>();
            charges.add(new InstallationCharge(0, 0, 0, 0, 0));
            chargeAdapter = new InstallationChargeAdapter(charges, getActivity());
            multiTvSpinner.setAdapter(chargeAdapter);
        }
        amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedPackage!=null && TextUtils.isEmpty(selectedPackage.getHeader())){
                        progress = Math.round(progress);
                        applyProgress(progress);
                        seekBar.setProgress(progress);
                 }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        if (selectedPackage == null)
            loadPackages();
        view.findViewById(R.id.btn_proceed).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_proceed) {
            if (getActivity() == null || isRemoving() || isDetached())
                return;
            if(validatePackage()) {
                int quantity = (((InstallationCharge) multiTvSpinner.getSelectedItem()).getQuantity());
                int rechargeAmount = 0;
                if (amountSeekBar.getProgress() > 0) {
                    Bonus bonus = selectedPackage.getBonuses().get(amountSeekBar.getProgress() - 1);
                    rechargeAmount = bonus.getRechargeValue();
                }
                AppLog.d(TAG, "quantity:: " + quantity);
                OrderPackageActivity orderPackageActivity = (OrderPackageActivity) getActivity();
                orderPackageActivity.scrollView.scrollTo(0, 0);
               ((OrderPackageActivity) getActivity()).showFragment(OrderStepTwoFragment.newInstance(selectedPackage, quantity,rechargeAmount,ratePerDay,totalAmount));
           }
        }
    }
}
