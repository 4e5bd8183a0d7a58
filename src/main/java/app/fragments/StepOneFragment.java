/*
 * Runs the first step of ordering a TV package: the user picks a package, a multi-TV installation
 * option and a recharge amount, sees the resulting prices, and the choice is passed to the next
 * step. Without a package argument, it fetches categories from the server, rewrites the local
 * category, package, bonus, group and charge tables on a background thread, and then fills the
 * package spinner. With a package argument, it reads that package's category from the local
 * database instead. Picking a package calls showPackage, which resets the seek bar and the charge
 * spinner. Moving the seek bar calls applyProgress and then showPriceOption, which recompute the
 * daily rate and totals into the fields ratePerDay and totalAmount. The proceed button reads those
 * fields along with the selected charge and bonus.
 */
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StepOneFragment extends Fragment implements View.OnClickListener{

    /**
     * Created in onViewCreated and shown while the category request runs; it is dismissed on the
     * UI thread once the spinner is built or the request fails.
     */
    private ProgressDialog2 progressDialog;
    /**
     * The package the prices are computed for. It is set from the EXTRA_TV_PACKAGE argument in
     * onCreate and replaced by showPackage whenever a real package is picked. The price methods
     * dereference it, so they must only run after it is set.
     */
    private TvPackage selectedPackage;
    private AppCompatSpinner packageSpinner, multiTvSpinner;
    private TextView setTopBoxPriceView, channelCountView,bonusAmountView,ratePerDayView, installationChargeView, totalAmountView, selectedAmountView,totalWithoutInstallationView;
    private AppCompatSeekBar amountSeekBar;
    private static  final String TAG = StepOneFragment.class.getSimpleName();
    /**
     * Spinner rows: real packages, with a one-argument TvPackage row added for each category just
     * before that category's packages. The selection handlers and validatePackage skip any row
     * whose getHeader is non-empty.
     */
    private List<TvPackage> packages;
    /**
     * Adapter over the current package's installation charges, rebuilt by showPackage; the
     * multi-TV spinner's listener reads charges from it by position.
     */
    private InstallationChargeAdapter chargeAdapter;
    /**
     * Latest daily rate and grand total, written by applyProgress and showPriceOption and handed
     * unchanged to step two on proceed. totalAmount stays 0 until showPriceOption has run with a
     * charge.
     */
    private float ratePerDay,totalAmount;
    public StepOneFragment() {
    }

    /**
     * Linear search for the row with the given package id. It returns 0, the first row, when no
     * row matches or the list is empty, so an unknown id selects the top of the spinner.
     */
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

    /**
     * Replaces the stored packages of one category with those in jsonArray and appends each parsed
     * package to packages. It is called from the background thread in loadPackages, once per
     * category right after that category's header row, which keeps rows grouped. Bonuses, channel
     * groups and installation charges for a package are deleted and rewritten only inside the
     * branch for their own key.
     */
    private void addPackages(final JsonArray jsonArray,final Category category){
        PackageDao packageDao = new PackageDao(getActivity());
        packageDao.deleteByCategory(category.getId());
        int id, discount, extraCharge, price;
        String title, description, imageUrl, slug;
        float pricePerDay;
        int displayPriceIn, categoryId, hdCount,sdCount;
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject object = jsonArray.get(i).getAsJsonObject();
            id = object.get("id").getAsInt();
            title = object.get("title").getAsString();
            description = object.get("description").getAsString();
            imageUrl = object.get("image").getAsString();
            slug = object.get("slug").getAsString();
            displayPriceIn = object.get("display_price_in").getAsInt();
            // Only discount and extra_charge also treat an explicit JSON null as 0. The other
            // optional keys below fall back to a default only when absent, and category_id falls
            // back to the enclosing category's id.
            discount = object.has("discount")&&!object.get("discount").isJsonNull()?object.get("discount").getAsInt():0;
            extraCharge = object.has("extra_charge")&&!object.get("extra_charge").isJsonNull() ? object.get("extra_charge").getAsInt() : 0;
            price = object.has("price")?object.get("price").getAsInt():0;
            pricePerDay = object.has("price_per_day")?object.get("price_per_day").getAsFloat():0f;
            categoryId = object.has("category_id")?object.get("category_id").getAsInt():category.getId();
            sdCount = object.has("sd_count")?object.get("sd_count").getAsInt():0;
            hdCount = object.has("hd_count")?object.get("hd_count").getAsInt():0;
            // Bonuses keep the server's order because the seek bar maps progress k to bonus k - 1.
            // For example, with three bonuses the bar runs from 0 to 3, and progress 2 selects the
            // second entry.
            List<Bonus> bonusList = new ArrayList<>();
            if (object.has("bonuses")) {
                JsonArray bonusArray = object.getAsJsonArray("bonuses");
                RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                rechargeBonusDao.deleteByPackage(id);
                int rechargeValue, bonus;
                float ratePerDay;
                for (int j = 0; j < bonusArray.size(); j++) {
                    JsonObject bonusObj = bonusArray.get(j).getAsJsonObject();
                    bonus = bonusObj.get("bonus").getAsInt();
                    rechargeValue = bonusObj.get("recharge_value").getAsInt();
                    ratePerDay = bonusObj.get("with_recharge").getAsFloat();
                    Bonus bonus1 = new Bonus(rechargeValue, bonus, ratePerDay, id);
                    rechargeBonusDao.insertBonus(bonus1);
                    bonusList.add(bonus1);
                }
            }
            // Channel groups are only persisted under the category and package ids; they are not
            // attached to the TvPackage built below.
            if(object.has("groups")){
                JsonArray groupsArray = object.getAsJsonArray("groups");
                ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                channelGroupDao.deleteGroups(categoryId,id);
                PackageGroup packageGroup;
                String groupTitle;
                int groupId ;
                if(groupsArray.size()>0){
                    for(int k=0;k<groupsArray.size();k++){
                        JsonObject groupObject = groupsArray.get(k).getAsJsonObject();
                        groupId = groupObject.get("id").getAsInt();
                        groupTitle = groupObject.get("title").getAsString();
                        packageGroup = new PackageGroup(groupId,groupTitle,categoryId,id);
                        channelGroupDao.insertGroup(packageGroup);
                    }
                }
            }
            // Charges are kept in server order; the first one supplies the default set-top-box and
            // installation prices in showPackage and applyProgress.
            List<InstallationCharge> installationChargeList = new ArrayList<>();
            InstallationCharge charge;
            int installationId,installationCost,hardwareCost,quantity,packageId;
            if(object.has("installation_charge")){
                JsonArray packageCharges = object.getAsJsonArray("installation_charge");
                InstallationChargeDao chargeDao = new InstallationChargeDao(getActivity());
                chargeDao.deleteByPackage(id);
                if(packageCharges.size()>0){
                    // a package_id given by one entry carries over to the following entries
                    packageId = id;
                    for(int l=0;l<packageCharges.size();l++){
                        JsonObject installation = packageCharges.get(l).getAsJsonObject();
                        installationId = installation.get("id").getAsInt();
                        installationCost = installation.get("installation_cost").getAsInt();
                        hardwareCost = installation.get("hardware_cost").getAsInt();
                        quantity = installation.get("quantity").getAsInt();
                        if(installation.has("package_id")){
                            packageId = installation.get("package_id").getAsInt();
                        }
                        charge = new InstallationCharge(installationId,installationCost,hardwareCost,quantity,packageId);
                        chargeDao.insertCharge(charge);
                        installationChargeList.add(charge);
                    }
                }
            }
            // Persisted and appended to the shared list. The spinner adapter reads this list only
            // after all categories finish, on the UI thread.
            TvPackage tvPackage = new TvPackage(id, title, price,extraCharge, pricePerDay,displayPriceIn, description, imageUrl, categoryId, category.getTitle(),hdCount,sdCount, discount, slug,installationChargeList,bonusList);
            packageDao.insert(tvPackage);
            packages.add(tvPackage);
        }
    }

    /**
     * Makes tvPackage the current selection and resets the price panel for it. It shows the first
     * charge's costs, zeros the recharge and bonus amounts, shows channel counts and the base
     * daily rate, and rebuilds the multi-TV spinner. Example: a price of 500 with a first charge
     * whose hardware cost is 3000 shows 3500 as the total without installation; with no charges,
     * only the price of 500 is shown. Nothing happens if the fragment is no longer attached.
     */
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
            ratePerDayView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),tvPackage.getPricePerDay()));
            // The base rate is stored so that proceed has a value even if the seek bar and charge
            // spinner are never touched.
            ratePerDay = tvPackage.getPricePerDay();
            float totalWithoutInstallationCharge;
            if (tvPackage.getCharges().size() > 0) {
               totalWithoutInstallationCharge  = tvPackage.getPrice() + tvPackage.getCharges().get(0).getHardwareCost();
                totalWithoutInstallationView.setText(String.format(getString(R.string.text_nrs_price_decimal),totalWithoutInstallationCharge));
            }else{
                totalWithoutInstallationView.setText(String.format(getString(R.string.text_nrs_price),tvPackage.getPrice()));
            }
            // The seek bar has one step per bonus, plus a zero step meaning no recharge; a package
            // with no bonuses gets max 0, so only progress 0 is possible.
            int max;
            if (tvPackage.getBonuses().size() > 0)
                max = tvPackage.getBonuses().size();
            else
                max = 0;
            // Progress is reset before the new max is applied, so no bonus index from the previous
            // package stays selected against a shorter bonus list.
            amountSeekBar.setProgress(0);
            amountSeekBar.setMax(max);
            chargeAdapter = new InstallationChargeAdapter(tvPackage.getCharges(), getActivity());
            multiTvSpinner.setAdapter(chargeAdapter);
            // The charge choice only becomes selectable when there is more than one option.
            if (tvPackage.getCharges().size() > 1) {
                multiTvSpinner.setEnabled(true);
            } else {
                multiTvSpinner.setEnabled(false);
            }
            // Picking a charge recomputes the totals for it using the current seek position; while
            // a header row is the current package, nothing is recomputed.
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

    /**
     * Recomputes the set-top-box and installation prices, the totals and the daily rate for one
     * charge combined with the current seek position. The total without installation is the
     * hardware cost plus the chosen bonus's recharge value; the grand total then adds the
     * installation cost. Example: hardware 3000, recharge 1000 and installation 500 give 4000
     * without installation and 4500 in total, which is stored in totalAmount. Nothing happens for
     * a null charge.
     */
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
                // When the spinner reports item id 1, the bonus's with-recharge rate is shown as
                // is. For any other id, the package's monthly price divided by 30 is multiplied by
                // that id and added; for example, price 600 and id 2 add 600 / 30 * 2 = 40. Only
                // the view changes here; the ratePerDay field is set by applyProgress.
                if( multiTvSpinner.getSelectedItemId()==1){
                  ratePerDayView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),bonus.getWithRecharge()));
               }else{
                  float  monthlyPrice_per_day = selectedPackage.getPrice()/30f * (float) multiTvSpinner.getSelectedItemId();
                  float dailyRate = bonus.getWithRecharge() + monthlyPrice_per_day;
                  ratePerDayView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),dailyRate));
               }
           }else{
                // With no recharge selected, the total is just hardware plus installation, and the
                // rate starts from the package's own daily price.
                totalWithoutInstallationView.setText(String.format(getString(R.string.text_nrs_price_decimal),totalWithoutInstallationCharge));
                addonAmount = totalWithoutInstallationCharge + charge.getInstallationCost();
                totalAmountView.setText(String.format(getString(R.string.text_nrs_price_decimal),addonAmount));
                totalAmount = addonAmount;
                if( multiTvSpinner.getSelectedItemId()==1){
                ratePerDayView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),selectedPackage.getPricePerDay()));
             }else{
                float  monthlyPrice_per_day = selectedPackage.getPrice()/30f * (float) multiTvSpinner.getSelectedItemId();
                float dailyRate = selectedPackage.getPricePerDay() + monthlyPrice_per_day;
                ratePerDayView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),dailyRate));
             }
            }
        }
    }

    /**
     * Passes the package as a Parcelable under EXTRA_TV_PACKAGE. onCreate reads it back, and a
     * non-null package makes the fragment load the rest of its category from the local database
     * instead of the server.
     */
    public static StepOneFragment newInstance(TvPackage tvPackage) {

        Bundle args = new Bundle();
        args.putParcelable("EXTRA_TV_PACKAGE", tvPackage);
        StepOneFragment fragment = new StepOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies a seek bar position. Position 0 means no recharge and resets the amounts to the
     * package's base figures. Position k selects bonus k - 1 and shows its recharge value, bonus
     * amount and rate. The method also updates the ratePerDay field and finishes with
     * showPriceOption, so the totals reflect the currently selected charge.
     */
    private void applyProgress(int progress) {
        // The selected charge is read first. If the spinner has no selection it is null, and
        // showPriceOption then leaves the totals alone.
        InstallationCharge charge = (InstallationCharge) multiTvSpinner.getSelectedItem();
        if (progress == 0) {
            selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), 0));
            bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs), 0));
            // Same id-1 rule as in showPriceOption: any other spinner id adds price / 30 times
            // that id to the base daily rate, and the result also becomes ratePerDay.
            if( multiTvSpinner.getSelectedItemId()==1) {
                ratePerDayView.setText(String.format(Locale.getDefault(), getString(R.string.text_rate_per_day), selectedPackage.getPricePerDay()));
                ratePerDay = selectedPackage.getPricePerDay();
            }else{
                float  monthlyPrice_per_day = selectedPackage.getPrice()/30f * (float) multiTvSpinner.getSelectedItemId();
                float dailyRate = selectedPackage.getPricePerDay() + monthlyPrice_per_day;
                ratePerDayView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),dailyRate));
                ratePerDay = selectedPackage.getPricePerDay() + monthlyPrice_per_day;
            }
            // Uses the first charge's hardware cost; showPriceOption, called at the end, rewrites
            // this view from the selected charge whenever one exists.
            float totalWithoutInstallationCharge = selectedPackage.getPrice() + (selectedPackage.getCharges().size() > 0 ? selectedPackage.getCharges().get(0).getHardwareCost() : 0);
            totalWithoutInstallationView.setText(String.format(getString(R.string.text_nrs_price_decimal),totalWithoutInstallationCharge ));
        } else {
            // Scans for the bonus whose one-based position equals progress, which is bonus
            // progress - 1.
            for (int i = 1; i <= selectedPackage.getBonuses().size(); i++) {
                if (i == progress) {
                    Bonus bonus = selectedPackage.getBonuses().get(i - 1);
                    selectedAmountView.setText(String.format(getString(R.string.text_nrs_price), bonus.getRechargeValue()));
                    bonusAmountView.setText(String.format(getString(R.string.text_bonus_amount_rs), bonus.getBonusAmount()));
                    if( multiTvSpinner.getSelectedItemId()==1){
                    ratePerDayView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),bonus.getWithRecharge()));
                 }else{
                    float  monthlyPrice_per_day = selectedPackage.getPrice()/30f * (float) multiTvSpinner.getSelectedItemId();
                    float dailyRate = bonus.getWithRecharge() + monthlyPrice_per_day;
                    ratePerDayView.setText(String.format(Locale.getDefault(),getString(R.string.text_rate_per_day),dailyRate));
                    ratePerDay = dailyRate;
                 }
                    // The id-1 branch above only updates the view, so the field is set here from
                    // the bonus's with-recharge rate.
                    if (multiTvSpinner.getSelectedItemId() == 1) ratePerDay = bonus.getWithRecharge();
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

     /**
      * Blocks proceeding while a header row is the spinner's selection and shows a toast instead.
      */
     private boolean validatePackage(){
        TvPackage tvPackage = ((TvPackage) packageSpinner.getSelectedItem());
         if (!TextUtils.isEmpty(tvPackage.getHeader())) {
             Toast.makeText(getActivity(), getString(R.string.message_select_package), Toast.LENGTH_SHORT).show();
             return false;
         }
         return true;
     }
    /**
     * Fetches package categories from the server when a connection is available. The response is
     * parsed on a new thread that clears the category table. For each category, that thread stores
     * it, appends a header row and calls addPackages. Only after the loop does it post
     * setupPackageSpinner and the dialog dismissal to the UI thread, so the adapter sees the
     * complete list. Without a connection, a non-cancelable dialog closes the activity.
     */
    private void loadPackages() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                progressDialog.show();
                Ion.with(getActivity())
                        .load(ApiEndpoints.PACKAGE_CATEGORIES)
                        .asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, final JsonArray response) {
                        // The callback can arrive after the user has left, so each stage re-checks
                        // attachment before touching the activity.
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            if (e == null && response != null && response.size() > 0) {
                                AppLog.log(TAG, "response:: " + response.toString());
                                try {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // JSON parsing and database writes happen here, off
                                            // the UI thread.
                                            if (response.size() > 0 && getActivity() != null && !isRemoving() && !isDetached()) {
                                                try {
                                                    String title, image, description, slug;
                                                    int id;
                                                    JsonArray packages;
                                                    PackageCategoryDao packageCategoryDao = new PackageCategoryDao(getActivity());
                                                    packageCategoryDao.clear();
                                                    for (int i = 0; i < response.size(); i++) {
                                                        JsonObject jsonObject = response.get(i).getAsJsonObject();
                                                        id = jsonObject.get("id").getAsInt();
                                                        title = jsonObject.get("title").getAsString();
                                                        description = jsonObject.get("description").getAsString();
                                                        image = jsonObject.get("image").getAsString();
                                                        slug = jsonObject.get("slug").getAsString();
                                                        packages = jsonObject.get("packages").getAsJsonArray();
                                                        final Category category = new Category(id, title, description, image, slug);
                                                        packageCategoryDao.insert(category);
                                                        // The header row comes first, so each category's
                                                        // packages follow their title in the spinner.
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
                                } catch (JsonParseException jsonException) {
                                    jsonException.printStackTrace();
                                }
                            } else {
                                // On an error or an empty array, the spinner shows what the list
                                // already holds, which is the placeholder row added in
                                // onViewCreated.
                                if (e != null)
                                    e.printStackTrace();
                                setupPackageSpinner();
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                // No connection: the only button in this dialog finishes the host activity.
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

    /**
     * Binds packages to the package spinner and preselects the incoming package by id, falling
     * back to the first row. selectSpinner is false exactly when a package was passed in.
     * Selecting a non-header row makes it the current package through showPackage.
     */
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
                    AppLog.log(TAG,"header::"+adapter.getItem(position).getHeader());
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

    /**
     * Binds the views, then takes one of two paths. With a package argument, it shows that package
     * and fills the spinner from its stored category. Without one, it seeds a placeholder row and
     * a single zero-valued charge, so both spinners have content while loadPackages runs. The seek
     * bar listener is attached before any network load starts.
     */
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
        ratePerDayView = (TextView) view.findViewById(R.id.tv_price_per_month);
        installationChargeView = (TextView) view.findViewById(R.id.tv_installation_charge);
        totalAmountView = (TextView) view.findViewById(R.id.tv_total_amount);
        amountSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekBar_amount);
        totalWithoutInstallationView =(TextView) view.findViewById(R.id.tv_total_amount_without_installation_charge);
        packages = new ArrayList<>();
        // showPackage runs before the spinner list is replaced with the category's packages from
        // PackageDao, so the price panel shows the passed package.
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
                // Seek changes are ignored until a real package is current; before that,
                // selectedPackage is null or a header row.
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
        // The server is contacted only when no package was passed in.
        if (selectedPackage == null)
            loadPackages();
        view.findViewById(R.id.btn_proceed).setOnClickListener(this);
    }



    /**
     * Proceed: after validatePackage succeeds, collects four values. These are the selected
     * charge's hardware quantity (0 if none), the recharge value of bonus progress - 1 (0 at
     * progress 0), and the ratePerDay and totalAmount fields. It then scrolls the host to the top
     * and shows the step-two fragment with them. The host is cast to OrderPackageActivity without
     * a check, so it must be one.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_proceed) {
            if (getActivity() == null || isRemoving() || isDetached())
                return;
            if(validatePackage()) {
                int quantity = multiTvSpinner.getSelectedItem() != null ? (((InstallationCharge) multiTvSpinner.getSelectedItem()).getHardwareQuantity()) : 0;
                int rechargeAmount = 0;
                if (amountSeekBar.getProgress() > 0) {
                    Bonus bonus = selectedPackage.getBonuses().get(amountSeekBar.getProgress() - 1);
                    rechargeAmount = bonus.getRechargeValue();
                }
                AppLog.log(TAG, "quantity:: " + quantity);
                OrderPackageActivity orderPackageActivity = (OrderPackageActivity) getActivity();
                orderPackageActivity.scrollView.scrollTo(0, 0);
               ((OrderPackageActivity) getActivity()).showFragment(OrderStepTwoFragment.newInstance(selectedPackage, quantity,rechargeAmount,ratePerDay,totalAmount));
           }
        }
    }
}
