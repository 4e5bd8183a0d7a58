/*
 * Shows the details of one TV package handed in through the fragment arguments: its name, a
 * monthly or daily price, HD and SD channel counts, any discount, an HTML description that expands
 * on tap, installation charges and hardware read from local tables, and a four-column grid of
 * channels. onCreate reads the arguments and puts an "all channels" entry at position 0 of the
 * group list. onViewCreated binds every view and appends the locally stored groups, and the
 * spinner's selection callback then starts channel loading. Choosing position 0 fetches every
 * channel of the package, rewrites the stored copy on a background thread, and reads that copy
 * instead when there is no connection or the request fails. The order button either opens the
 * order screen or, in upgrade mode, posts an upgrade request after a confirmation and shows the
 * server's answer in a dialog.
 */
package app.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.OrderPackageActivity;
import com.priviren.dishhome.activities.TvPackagesActivity;
import com.priviren.dishhome.widgets.CustomLightTextView;
import com.priviren.dishhome.widgets.ProgressDialog2;

import app.adapter.ChannelAdapter;
import app.adapter.ChannelGroupAdapter;
import app.database.dao.ChannelGroupDao;
import app.database.dao.HardwareDao;
import app.database.dao.TvChannelDao;
import app.model.Channel;
import app.model.Hardware;
import app.model.InstallationCharge;
import app.model.PackageGroup;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.DescriptionToggleUtils;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for both the description toggle and the order button, which onClick
 * tells apart by view id.
 */
public class TvPackageDetailFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = TvPackageDetailFragment.class.getSimpleName();

    /**
     * The three argument keys are written by newInstance and read back in onCreate, so both sides
     * must use the same key for each value.
     */
    private static String keyTvPackage = "EXTRA_TV_PACKAGE";
    private static String keyTvPackageTitle = "EXTRA_TV_PACKAGE_TITLE";
    private static String keyUpgradePackage = "EXTRA_UPGRADE_PACKAGE";

    /**
     * Comes only from the arguments. Most methods below dereference it without a check, so a
     * package must be supplied before the view is created.
     */
    private TvPackage tvPackage;
    /**
     * Holds the single hardware record found for this package, or null when the local table has
     * none.
     */
    private Hardware hardwareInfo;

    /**
     * The channel adapter receives this exact list object. Every loader clears and refills it in
     * place before notifying, so assigning a new list here would leave the grid showing the old
     * one.
     */
    private List<Channel> channels;
    /**
     * Index 0 is always the "all channels" entry added in onCreate, and the spinner treats
     * position 0 as "load all". Groups from the database follow it in the order they were read.
     */
    private List<PackageGroup> channelGroups;
    /**
     * Decides both the order button's label and whether a tap opens the order screen or submits an
     * upgrade.
     */
    private boolean isUpgrade;
    //UI references
    private ProgressBar progressBar;
    /**
     * Created only if an activity was attached when the view was built. It can therefore be null,
     * which is why submitUpgrade checks before showing or dismissing it.
     */
    private ProgressDialog2 loadingDialog;
    /**
     * Gets one inflated row per installation charge, or is hidden when the package has no charges.
     */
    private TableLayout installationTable;


    private ChannelAdapter channelAdapter;
    private ChannelGroupAdapter groupAdapter;
    private AppCompatSpinner groupSpinner;
    /**
     * messageView shows the "no channels found" text. hideLoading hides it again, so any later
     * hideLoading call clears an earlier empty-result message.
     */
    private TextView messageView, descriptionView, moreDescriptionView;
    private LinearLayout hardwareLayout;

    /**
     * The framework recreates fragments through this public no-argument constructor, so state must
     * travel through the arguments bundle and not through constructor parameters.
     */
    public TvPackageDetailFragment() {

    }

    /**
     * Packs the package as a Parcelable together with the title and upgrade flag into the
     * arguments, so these values survive when the framework recreates the fragment.
     */
    public static TvPackageDetailFragment newInstance(TvPackage tvPackage, String title, boolean isUpgrade) {
        TvPackageDetailFragment tvPackageDetailFragment = new TvPackageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(keyTvPackage, tvPackage);
        bundle.putString(keyTvPackageTitle, title);
        bundle.putBoolean(keyUpgradePackage, isUpgrade);
        tvPackageDetailFragment.setArguments(bundle);
        return tvPackageDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments are present, tvPackage stays null and isUpgrade stays false.
        if (getArguments() != null) {
            isUpgrade = getArguments().getBoolean(keyUpgradePackage);
            tvPackage = getArguments().getParcelable(keyTvPackage);
            String title = getArguments().getString(keyTvPackageTitle);
        }
        // Both lists are created here, before onViewCreated hands them to their adapters, because
        // the adapters keep these same instances.
        channels = new ArrayList<>();
        channelGroups = new ArrayList<>();
        // This entry has id 0 and sits at position 0. It is never sent to the server; position 0
        // triggers loadAllChannels instead.
        channelGroups.add(new PackageGroup(0, getString(R.string.text_all_channels)));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves it to the fragment manager to attach the view to the container.
        return inflater.inflate(R.layout.fragment_tv_package_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same listener also handles the "more description" view, and onClick tells the two
        // apart by id.
        view.findViewById(R.id.tv_order_now).setOnClickListener(this);

        ImageView imageView = view.findViewById(R.id.iv_package_image);
        // Ion loads the package image into the ImageView asynchronously, so the rest of the
        // binding does not wait for the download.
        Ion.with(imageView).load(tvPackage.getImage());

        // The loading dialog needs an attached activity as its context, so it is only built while
        // the fragment is attached and not being removed.
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            loadingDialog = new ProgressDialog2(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        TextView packageName = view.findViewById(R.id.tv_package_name);
        TextView ratePrimary = view.findViewById(R.id.tv_rate_primary);
        TextView hdChannels = view.findViewById(R.id.tv_hd_channels);
        TextView sdChannels = view.findViewById(R.id.tv_sd_channels);

        TextView discountTextView = view.findViewById(R.id.tv_discount);
        TextView installationFeeView = view.findViewById(R.id.tv_installation_fee);
        installationTable = view.findViewById(R.id.tl_installation_charge);

        packageName.setText(tvPackage.getTitle());
        TextView orderNow = view.findViewById(R.id.tv_order_now);
        // In upgrade mode the button reads "upgrade now", and onClick then asks for confirmation
        // before submitting.
        orderNow.setText(isUpgrade ? getString(R.string.text_upgrade_now) : getString(R.string.text_order_now));

        LinearLayout ratesLayout = view.findViewById(R.id.ll_rates);

        hardwareLayout = view.findViewById(R.id.ll_hardware);

        // A displayPriceIn of 1 shows the monthly price and 2 shows the daily price. Any other
        // value leaves the rate text as it was inflated from the layout.
        if (tvPackage.getDisplayPriceIn() == 1) {
            String ratePrimaryText = String.format(getString(R.string.text_rate_per_month), tvPackage.getPrice());
            ratePrimary.setText(ratePrimaryText);
        } else if (tvPackage.getDisplayPriceIn() == 2) {
            String ratePrimaryText = String.format(getString(R.string.text_rate_per_day), tvPackage.getPricePerDay());
            ratePrimary.setText(ratePrimaryText);
        }

        // The format string receives the HD count first and the SD count second, so its
        // placeholders must be in that order.
        hdChannels.setText(String.format(getString(R.string.text_hd_sd_channels), tvPackage.getHdCount(), tvPackage.getSdCount()));

        sdChannels.setText(String.format(getString(R.string.text_sd_channels_number), tvPackage.getSdCount()));

        // Only a positive discount is shown. A zero or negative value hides the view completely.
        if (tvPackage.getDiscount() > 0) {
            discountTextView.setVisibility(View.VISIBLE);
            discountTextView.setText(String.format(getString(R.string.text_discount_price), tvPackage.getDiscount()));
        } else {
            discountTextView.setVisibility(View.GONE);
        }

        // Tapping this view expands or collapses the description, and its text swaps between
        // "more" and "less".
        moreDescriptionView = view.findViewById(R.id.tv_more_description);
        moreDescriptionView.setOnClickListener(this);

        descriptionView = view.findViewById(R.id.tv_description);
        messageView = view.findViewById(R.id.tv_message);

        // From API 24 onward, Html.fromHtml takes a mode flag, and the one-argument overload is
        // used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descriptionView.setText(Html.fromHtml(tvPackage.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            descriptionView.setText(Html.fromHtml(tvPackage.getDescription()));
        }

        // The description starts collapsed. onClick checks for GONE to decide whether to expand,
        // so this initial state makes the first tap expand it.
        descriptionView.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));

        RecyclerView recyclerView = view.findViewById(R.id.rv_tv_channels);
        // Lays the channels out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter shares the channels field, so the loaders only need to change that list and
        // call notifyDataSetChanged.
        channelAdapter = new ChannelAdapter(channels, getActivity());
        recyclerView.setAdapter(channelAdapter);
        // Turns off the RecyclerView's nested-scroll dispatch, so it does not coordinate its
        // scrolling with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);


        groupSpinner = view.findViewById(R.id.spinner_channel_groups);
        groupAdapter = new ChannelGroupAdapter(channelGroups, getActivity());
        groupSpinner.setAdapter(groupAdapter);

        // Channel loading starts only from this callback. Nothing in onViewCreated calls a loader
        // directly, so the spinner's selection drives the first load as well as later ones.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 loads every channel of the package. The Handler is created on the
                // calling thread and runs the load 800 ms later.
                if (position == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAllChannels();
                        }
                    }, 800);
                } else {
                    // Any other position looks up the group at that index and fetches only its
                    // channels from the server. This path has no offline fallback.
                    PackageGroup group = groupAdapter.getItem(position);
                    loadChannelsByGroup(group.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The groups are appended after the spinner already holds the adapter, and
        // notifyDataSetChanged there refreshes the spinner. Hardware and installation rows are
        // built right away from local data and the package itself.
        loadChannelGroups();
        loadHardwareInfo();
        showInstallationCharges();
    }

    /**
     * Shows the hardware section and appends one text row for the hardware item. For example, a
     * name of "Box" and a price of 3500 give "-Box (NRs. 3500)". The %d conversion requires
     * getPrice to return an integer type.
     */
    private void addHardwareRow(Hardware hardware) {
        hardwareLayout.setVisibility(View.VISIBLE);

        final TextView row = new CustomLightTextView(getActivity());
        // Padding and text size are raw values passed straight to the view, not values read from
        // resources.
        row.setPadding(16, 0, 0, 4);
        row.setTextSize(15);
        row.setTextColor(getResources().getColor(R.color.colorTextPrimary));
        row.setText(String.format(Locale.getDefault(), "-%s (NRs. %d)", hardware.getName(), hardware.getPrice()));
        hardwareLayout.addView(row);
    }

    /**
     * Fetches the channels of one group for this package and replaces the grid contents with them.
     * Nothing is written to the local table on this path, so offline use relies only on what
     * loadAllChannels stores.
     */
    private void loadChannelsByGroup(int groupId) {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            // Without a connection, only an alert is shown and the grid keeps its current
            // contents.
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                progressBar.setVisibility(View.VISIBLE);


                // Locale.US keeps the formatted ids in ASCII digits whatever the device locale is.
                // The endpoint format takes the package id first and the group id second.
                String url = String.format(Locale.US, ApiEndpoints.FETCH_TV_CHANNELS_BY_GROUP, tvPackage.getId(), groupId);

                AppLog.log(TAG, "url to connect::" + url);
                LoadBuilder<Builders.Any.B> getRequest = Ion.with(getActivity());
                getRequest
                        .load(url)
                        .asJsonArray()
                        .setCallback(new FutureCallback<JsonArray>() {
                            @Override
                            public void onCompleted(Exception exception, final JsonArray items) {
                                // The response can arrive after the user has left the screen.
                                // Returning early avoids touching views or resources of a fragment
                                // that is no longer attached.
                                if (getActivity() == null || isRemoving() || isDetached()) {
                                    return;
                                }

                                // Hiding the loading views first also clears a "no channels"
                                // message left from an earlier selection, before the new result is
                                // shown.
                                hideLoading();

                                if (exception == null && items != null) {
                                    AppLog.log(TAG, "response:: " + items.toString());

                                    if (items.size() > 0) {
                                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                                            channels.clear();
                                            for (int i = 0; i < items.size(); i++) {
                                                // Each array element must be an object with id,
                                                // title, image and type. Gson's get returns null for
                                                // a missing key, and the following getAs call then
                                                // throws inside this callback.
                                                JsonObject jsonObject = items.get(i).getAsJsonObject();
                                                int id = jsonObject.get("id").getAsInt();
                                                String title = jsonObject.get("title").getAsString();
                                                String logoPath = jsonObject.get("image").getAsString();
                                                String type = jsonObject.get("type").getAsString();
                                                // Built without a package id, unlike the channels
                                                // loadAllChannels stores, because these results are
                                                // only displayed.
                                                Channel tvChannel = new Channel(id, title, logoPath, type);
                                                channels.add(tvChannel);
                                            }
                                            channelAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty array empties the grid and shows the "no
                                        // channels" message, so the previous group's channels do
                                        // not stay visible.
                                        channels.clear();
                                        channelAdapter.notifyDataSetChanged();
                                        messageView.setVisibility(View.VISIBLE);
                                        messageView.setText(getString(R.string.text_no_channels_found));

                                    }
                                } else {
                                    // Only a real exception produces an alert. A null array with
                                    // no exception leaves the screen as it is after hideLoading.
                                    if (exception != null) {
                                        exception.printStackTrace();
                                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(getString(R.string.message_something_went_wrong))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).create().show();
                                        }
                                    }
                                }
                            }
                        });
            } else {
                // Shown when the connectivity check fails. The request is never sent.
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage(getString(R.string.message_no_internet))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    /**
     * Adds one table row per installation charge. A quantity or cost of zero or less is shown as
     * "N/A". For example, quantity 2, installation cost 0 and box cost 4000 show "2", "N/A" and
     * "4000". An empty list hides the whole table, and getCharges must not return null.
     */
    private void showInstallationCharges() {

        if (tvPackage.getCharges().size() > 0) {
            for (InstallationCharge installationCharge : tvPackage.getCharges()) {
                //set dynamic rows
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_multi_tv_support, installationTable, false);
                TextView tvQuantity = row.findViewById(R.id.row_tv_quantity);
                tvQuantity.setText(installationCharge.getHardwareQuantity() > 0 ? String.valueOf(installationCharge.getHardwareQuantity()) : "N/A");
                TextView tvFee = row.findViewById(R.id.row_tv_installation_fee);
                tvFee.setText(installationCharge.getInstallationCost() > 0 ? String.valueOf(installationCharge.getInstallationCost()) : "N/A");
                TextView tvSetTopBoxCost = row.findViewById(R.id.row_tv_set_top_box_cost);
                tvSetTopBoxCost.setText(installationCharge.getHardwareCost() > 0 ? String.valueOf(installationCharge.getHardwareCost()) : "N/A");
                installationTable.addView(row);
            }
        } else {
            installationTable.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches every channel of the package. A successful non-empty response also replaces the
     * stored copy used for offline viewing. With no connection, or when the request fails, it
     * shows the stored channels instead.
     */
    private void loadAllChannels() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                progressBar.setVisibility(View.VISIBLE);
                // The logged URL is formatted with the default locale, while the request below
                // uses Locale.US for its digits.
                AppLog.log(TAG, "url to connect::" + String.format(Locale.getDefault(), ApiEndpoints.FETCH_TV_SUBSCRIPTIONS, tvPackage.getId()));

                LoadBuilder<Builders.Any.B> getRequest = Ion.with(getActivity());
                getRequest
                        .load(String.format(Locale.US, ApiEndpoints.FETCH_TV_SUBSCRIPTIONS, tvPackage.getId()))
                        .asJsonArray()
                        .setCallback(new FutureCallback<JsonArray>() {
                            @Override
                            public void onCompleted(Exception exception, final JsonArray items) {
                                // The same detach guard as the other callbacks. Nothing is stored
                                // or displayed once the fragment has left.
                                if (getActivity() == null || isRemoving() || isDetached()) {
                                    return;
                                }
                                if (exception == null && items != null) {
                                    AppLog.log(TAG, "response:: " + items.toString());
                                    // The database delete and inserts run on a new thread. The
                                    // shared channels list and the views are changed only through
                                    // runOnUiThread, because the adapter reads them on the main
                                    // thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // An empty array skips the delete, so the previously
                                            // stored channels stay available for offline viewing.
                                            if (items.size() > 0) {
                                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                    // Parsed into a separate list so the background
                                                    // thread never changes the list the adapter is
                                                    // reading.
                                                    final List<Channel> loadedChannels = new ArrayList<>();
                                                    TvChannelDao tvChannelDao = new TvChannelDao(getActivity());
                                                    // The package's old rows are deleted before the new
                                                    // ones are inserted, so channels dropped by the
                                                    // server do not remain in the offline copy.
                                                    tvChannelDao.deleteByPackage(tvPackage.getId());
                                                    for (int i = 0; i < items.size(); i++) {
                                                        JsonObject jsonObject = items.get(i).getAsJsonObject();
                                                        int id = jsonObject.get("id").getAsInt();
                                                        String name = jsonObject.get("title").getAsString();
                                                        String logoPath = jsonObject.get("image").getAsString();
                                                        String type = jsonObject.get("type").getAsString();
                                                        // Each channel carries the package id, which lets
                                                        // getChannelsByPackage find it later in
                                                        // loadOfflineChannels.
                                                        Channel tvChannel = new Channel(id, name, logoPath, type, tvPackage.getId());
                                                        loadedChannels.add(tvChannel);
                                                        //store channel for offline use
                                                        tvChannelDao.insertChannel(tvChannel);
                                                    }

                                                    // The host must be a TvPackagesActivity, because the
                                                    // cast throws otherwise. The grid is updated only
                                                    // while isPackageFragmentShown returns true, but the
                                                    // database has already been rewritten either way.
                                                    if (getActivity() != null && !isRemoving() && !isDetached() && ((TvPackagesActivity) getActivity()).isPackageFragmentShown()) {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                channels.clear();
                                                                channels.addAll(loadedChannels);
                                                                channelAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                    }

                                                }
                                            } else {
                                                // An empty result posts the "no channels" message
                                                // but leaves the grid's current contents in place.
                                                if (getActivity() != null && !isRemoving() && !isDetached() && ((TvPackagesActivity) getActivity()).isPackageFragmentShown()) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            messageView.setVisibility(View.VISIBLE);
                                                            messageView.setText(getString(R.string.text_no_channels_found));
                                                        }
                                                    });
                                                }
                                            }

                                            // Posted after any grid or message update from this
                                            // thread. It hides both the progress bar and the
                                            // message view.
                                            if (getActivity() != null && !isRemoving() && !isDetached() && ((TvPackagesActivity) getActivity()).isPackageFragmentShown()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();
                                                    }
                                                });
                                            }
                                        }
                                    }).start();

                                } else {
                                    // On an exception, the stored channels are shown instead, but
                                    // only while the host reports this fragment as shown. A null
                                    // array with no exception leaves the progress bar visible.
                                    if (exception != null) {
                                        exception.printStackTrace();
                                        hideLoading();
                                        if (getActivity() != null && !isRemoving() && !isDetached() && ((TvPackagesActivity) getActivity()).isPackageFragmentShown()) {
                                            if (getActivity() != null) {
                                                loadOfflineChannels();
                                            }
                                        }
                                    }
                                }
                            }
                        });
            } else {
                // With no connection, no request is made and the stored copy is read directly.
                loadOfflineChannels();
            }
        }
    }


    /**
     * Hides both the spinner-style progress bar and the "no channels" message. It is skipped when
     * the fragment is detached or being removed, so callers can use it from late callbacks.
     */
    private void hideLoading() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the channel groups stored for this package's category and id, and appends a copy of
     * each that carries both ids after the "all channels" entry. The list is never cleared, so
     * calling this a second time would add the groups again.
     */
    private void loadChannelGroups() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {

            ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
            List<PackageGroup> groups = channelGroupDao.findGroups(tvPackage.getCategoryId(), tvPackage.getId());

            // With no stored groups, the spinner offers only "all channels".
            if (groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    int id = groups.get(i).getId();
                    String groupName = groups.get(i).getTitle();

                    PackageGroup channelGroup = new PackageGroup(id, groupName, tvPackage.getCategoryId(), tvPackage.getId());
                    channelGroups.add(channelGroup);
                }

                groupAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Replaces the grid with the channels stored for this package. If there are none, it empties
     * the grid and shows the "no channels" message. The read runs on the calling thread.
     */
    private void loadOfflineChannels() {

        if (getActivity() != null && !isRemoving() && !isDetached()) {

            TvChannelDao tvChannelDao = new TvChannelDao(getActivity());
            List<Channel> tvChannels = tvChannelDao.getChannelsByPackage(tvPackage.getId());
            channels.clear();
            for (Channel channel : tvChannels) {
                channels.add(channel);
            }

            // The adapter is only notified when channels were found. After an empty read, the list
            // is already cleared but the grid has not been told.
            if (channels.size() > 0) {
                AppLog.log(TAG, "tv channels load offline");
                channelAdapter.notifyDataSetChanged();
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(getString(R.string.text_no_channels_found));
            }
        }
    }

    /**
     * Looks up the single hardware record stored for this package id. It adds one row when a
     * record is found and hides the section when the lookup returns null.
     */
    private void loadHardwareInfo() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            hardwareInfo = new HardwareDao(getActivity()).findHardware(tvPackage.getId());
            if (hardwareInfo != null) {
                addHardwareRow(hardwareInfo);
            } else {
                hardwareLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the access token and package id to the upgrade endpoint. The loading dialog stays up
     * until the response arrives. The server can answer in one of two shapes: a
     * ResponseCode/ResponseDescription pair or a success/message pair. Anything else, or an
     * exception, shows the generic error alert.
     */
    private void submitUpgrade() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                LoadBuilder<Builders.Any.B> postRequest = Ion.with(getActivity());
                postRequest
                        .load(ApiEndpoints.TV_UPGRADE_SUBMIT)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .setBodyParameter("package_id", String.valueOf(tvPackage.getId()))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception exception, JsonObject response) {
                                // If the fragment has left before the response arrives, the
                                // loading dialog is not dismissed here and no result is set.
                                if (getActivity() == null || isRemoving() || isDetached()) {
                                    return;
                                }

                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }

                                if (exception == null) {
                                    AppLog.log(TAG, "response:: " + response.toString());
                                    // ResponseDescription is read before the code is checked, so
                                    // it must be present whenever ResponseCode is.
                                    if (response.has("ResponseCode")) {
                                        //has responseCode and responseDescription keys;
                                        String message = response.get("ResponseDescription").getAsString();
                                        String responseCode = response.get("ResponseCode").getAsString();
                                        // The code is compared as a string, so a JSON number 200
                                        // or a string "200" both match through getAsString. Codes
                                        // other than "200" and "500" show nothing.
                                        if (responseCode.equals("200")) {
                                            // RESULT_OK is set before the dialog, so the caller
                                            // receives it even if the activity closes some other
                                            // way. Pressing OK then finishes the activity.
                                            getActivity().setResult(Activity.RESULT_OK);
                                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(message)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (getActivity() != null) {
                                                                dialog.dismiss();
                                                                getActivity().finish();
                                                            }
                                                        }
                                                    }).create().show();
                                        } else if (responseCode.equals("500")) {
                                            if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                // RESULT_CANCELED tells the caller the upgrade did
                                                // not go through. The activity stays open after the
                                                // dialog.
                                                getActivity().setResult(Activity.RESULT_CANCELED);
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(message)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();
                                            }
                                        }
                                    } else if (response.has("success")) {
                                        AppLog.log(TAG, "has success");

                                        // A true success with a message sets RESULT_OK and shows
                                        // the message, but unlike the ResponseCode path it does
                                        // not finish the activity. A true success without a
                                        // message shows nothing.
                                        if (response.get("success").getAsBoolean()) {
                                            if (response.has("message")) {
                                                AppLog.log(TAG, "has success true");
                                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                    getActivity().setResult(Activity.RESULT_OK);
                                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                            .setMessage(response.get("message").getAsString())
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create().show();
                                                }
                                            }
                                        } else {
                                            AppLog.log(TAG, "has success::false");
                                            // A false success shows the server's message when one
                                            // is present. Without a message, the generic error is
                                            // shown and no result is set.
                                            if (response.has("message")) {
                                                AppLog.log(TAG, "has success false message:" + response.get("message").getAsString());
                                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                    getActivity().setResult(Activity.RESULT_CANCELED);
                                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                            .setMessage(response.get("message").getAsString())
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create().show();
                                                }
                                            } else {
                                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                            .setMessage(getString(R.string.message_something_went_wrong))
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create().show();
                                                }
                                            }
                                        }
                                    } else {
                                        // Reached when the body has neither a ResponseCode nor a
                                        // success key.
                                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(getString(R.string.message_something_went_wrong))
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                                    }
                                } else {
                                    // A network or parse exception only produces the generic
                                    // alert. The activity result is left unchanged.
                                    exception.printStackTrace();
                                    if (getActivity() != null && !isRemoving() && !isDetached()) {
                                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(getString(R.string.message_something_went_wrong))
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                                    }
                                }

                            }
                        });
            } else {

                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage(getString(R.string.message_no_internet))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Two ids are handled. Clicks on any other view fall through with no effect.
        switch (view.getId()) {
            case R.id.tv_more_description:

                // GONE means collapsed. The toggle also swaps the link text so it always names the
                // next action.
                if (descriptionView.getVisibility() == View.GONE) {
                    DescriptionToggleUtils.expand(descriptionView);
                    moreDescriptionView.setText(getString(R.string.text_less_description));
                } else {
                    DescriptionToggleUtils.collapse(descriptionView);
                    moreDescriptionView.setText(getString(R.string.text_more_description));
                }

                break;


            case R.id.tv_order_now:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    // Without a package there is nothing to order or upgrade, so the tap is
                    // ignored.
                    if (tvPackage == null) {
                        return;
                    }

                    if (isUpgrade) {
                        // An upgrade is only submitted after the user picks "Yes". "No" just
                        // closes the dialog.
                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_confirm_package_upgrade))
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        submitUpgrade();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    } else {
                        // Opens the order screen with the package as a Parcelable extra under
                        // "EXTRA_PACKAGE", and plays a slide-from-right transition.
                        startActivity(new Intent(getActivity(), OrderPackageActivity.class).putExtra("EXTRA_PACKAGE", tvPackage));
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }

                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The menu's order action always opens the order screen, whatever isUpgrade holds. It returns
     * true to consume the event even when no package is present.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_order:

                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    if (tvPackage == null) {
                        return true;
                    }
                    startActivity(new Intent(getActivity(), OrderPackageActivity.class).putExtra("EXTRA_PACKAGE", tvPackage));
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
