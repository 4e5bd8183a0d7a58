/*
 * Drives the signed-in customer's dashboard: it fetches the customer profile, upgrade packages,
 * reward points and bonus data with Ion, saves parsed package details through the local DAOs and
 * SessionPrefs, and binds the results into views looked up in onViewCreated. The profile loaders
 * and the upgrade-package loaders share the customerLoaded and packagesLoaded flags, so one
 * loading dialog closes only after both sides have reported. Taps reach a single onClick switch
 * that opens other screens, some for a result that onActivityResult turns back into reloads. A
 * fingerprint prompt is offered through a bottom sheet until it is declined or enabled, and its
 * outcome is posted to a login endpoint and kept in a private preference file.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.CustomerInfoActivity;
import com.priviren.dishhome.activities.DashboardActivity;
import com.priviren.dishhome.activities.LocateActivity;
import com.priviren.dishhome.activities.NavDrawerContentActivity;
import com.priviren.dishhome.activities.PostFormActivity;
import com.priviren.dishhome.activities.RechargePackageActivity;
import com.priviren.dishhome.activities.TransactionHistroyActivity;
import com.priviren.dishhome.activities.TvPackagesActivity;
import com.priviren.dishhome.widgets.CircularSeekBar;
import com.priviren.dishhome.widgets.NoInternetDialog;
import com.priviren.dishhome.widgets.OttRequestDialog;
import com.priviren.dishhome.widgets.ProgressDialog2;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.PackageDao;
import app.database.dao.RechargeBonusDao;
import app.database.dao.UpgradePackageDao;
import app.listeners.DashboardListener;
import app.model.AdditionalCustomer;
import app.model.Bonus;
import app.model.ContactInfo;
import app.model.CustomerInfo;
import app.model.InstallationCharge;
import app.model.PackageGroup;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.CallHelper;
import app.prefs.DateFormatter;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * The fragment is its own View.OnClickListener, so the tiles registered in onViewCreated and the
 * upgrade slots registered later in showUpgradePackages all land in one onClick switch keyed by
 * view id. Most methods check getActivity() != null, isRemoving() and isDetached() before touching
 * the activity. The network callbacks repeat that check because a reply can arrive after the
 * fragment has left the screen, and a reply that fails the check changes nothing on screen.
 */
public class UserDashboardFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = UserDashboardFragment.class.getSimpleName();
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult, so they must
     * stay distinct from one another. A profile result can trigger a photo reload or a session
     * refresh. An upgrade result reloads both the profile and the package list. A recharge result
     * reloads only the profile.
     */
    private static final int REQUEST_PROFILE = 1000;
    private static final int REQUEST_UPGRADE_PACKAGE = 2000;
    private static final int REQUEST_RECHARGE_PACKAGE = 3000;
    private CircleImageView userProfileImage;
    private CircleImageView toolbarUserProfileImage;
    private LinearLayout syncLayout;
    private ImageView syncIcon;
    private ImageView refreshIcon;
    private TextView firstNameText;
    private TextView fullNameText;
    private TextView customerIdText;
    private TextView packageNameText;
    private TextView packageRateText;
    private TextView sdChannelsText;
    private TextView hdChannelsText;
    private TextView expiryDateText;
    private TextView multiTvNoText;
    /**
     * Both fields belong to the days-left ring: showCustomerInfo writes either a day count or the
     * customer status into daysRemainingText, and it hides the label when the count has run out.
     */
    private TextView daysLeftLabel;
    private TextView daysRemainingText;
    private Button getCreditButton;
    private LinearLayout creditLayout;
    private CardView getCreditCard;
    private Button rechargeButton;
    private TextView daysLeftText;
    private SeekBar daysLeftSeekBar;
    private CircularSeekBar circularSeekBar;
    private TextView rewardTextView;
    private CoordinatorLayout dashboardCoordinator;
    private LinearLayout dashboardDataLayout;
    private CardView upgradePackagesCard;
    private LinearLayout upgradePackage1Layout;
    private LinearLayout upgradePackage2Layout;
    private LinearLayout upgradePackageMoreLayout;
    private TextView upgradePackageName1;
    private TextView upgradePackageName2;
    private TextView upgradePackageRate1;
    private TextView upgradePackageRate2;
    private TextView upgradeSdCount1;
    private TextView sdCountTextView2;
    private TextView hdCountTextView1;
    private TextView rateTextView1;
    private TextView rateTextView2;
    /**
     * The endless rotation shared by the sync and refresh icons. It stays null until
     * loadRotateAnimation runs at the very end of onViewCreated, which is why each place that
     * starts it checks for null first.
     */
    private Animation refreshAnimation;
    /**
     * Upgrade packages behind the two visible slots: index 0 feeds slot one and index 1 feeds slot
     * two. It is created empty in onCreate, so the size guards in onClick work before any load has
     * finished. Afterwards showUpgradePackages replaces it with whatever list it is given.
     */
    private List<TvPackage> packageList;
    /**
     * Completion flags for the profile request and the upgrade-package request. Each callback sets
     * its own flag and dismisses loadingDialog only if the other flag is already set, so with both
     * requests in flight the dialog stays up until the slower one returns. Only the upgrade branch
     * of onActivityResult clears them again; otherwise they remain true after the first load, and
     * any later single reload closes the dialog as soon as it finishes.
     */
    private boolean customerLoaded = false;
    private boolean packagesLoaded = false;
    /**
     * Created in onViewCreated only while the fragment is attached. The profile and package
     * loaders call show() on it without a null check, so they depend on that creation having
     * happened first.
     */
    private ProgressDialog2 loadingDialog;
    /**
     * The package the customer is subscribed to. showCustomerInfo reads it from PackageDao and
     * reads it again only when the profile's package id changes. It drives the monthly rate text
     * and is passed to the recharge screen, and it stays null until a profile has been rendered.
     */
    private TvPackage currentPackage;
    /**
     * The three secondary floating buttons are revealed and hidden together by toggleFabMenu. The
     * scroll listener and onResume test callFab alone as the state of the whole menu.
     */
    private FloatingActionButton callFab;
    private FloatingActionButton emailFab;
    private FloatingActionButton chatFab;
    /**
     * The sheet that offers fingerprint login. showFingerprintBottomSheet creates a new one on
     * each call. Both its close button and the authentication-success callback dismiss it, so that
     * callback assumes the sheet has been shown first.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * A main-thread executor, so the biometric callbacks can show toasts and dismiss the sheet
     * directly.
     */
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private TextView hdCountTextView2;

    /**
     * Built once by setupBiometricPrompt and handed to authenticate each time the sheet's OK
     * button is tapped.
     */
    private BiometricPrompt.PromptInfo promptInfo;

    /**
     * Empty constructor that the framework uses when it recreates the fragment. Instances made
     * this way, including through newInstance, leave dashboardListener unset.
     */
    public UserDashboardFragment() {
    }

    /**
     * The private preference file "mypref" that holds the customer key and the fingerprint flag.
     * onViewCreated assigns it before checkBiometricSupport reads it. saveCustomerCredentials
     * writes through it without a check, so that method needs the view to have been created.
     */
    SharedPreferences preferences;
    /**
     * Holds the last value checkBiometricSupport read from "fringerprintKey". getBoolean returns a
     * primitive that is boxed here, so after that read the field holds true or false.
     */
    Boolean fingerprintEnabled;

    /**
     * Attaches an empty argument bundle. onViewCreated therefore sees non-null arguments with no
     * "FromMyCredential" value, and it falls through to the test on the stored customer id.
     */
    public static UserDashboardFragment newInstance() {
        UserDashboardFragment fragment = new UserDashboardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the customer key and the fingerprint flag with commit(), which is synchronous, so a
     * loadSavedCredentials call right after reads the new values. The close button calls it with
     * false, and a fingerprint login that returns status 200 calls it with true. In both cases the
     * stored key is taken from SessionPrefs' fingerprint data.
     */
    public void saveCustomerCredentials(String customerId, Boolean fingerprintEnabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("customeridKey", customerId);
        editor.putBoolean("fringerprintKey", fingerprintEnabled);
        editor.commit();
    }

    /**
     * Reopens the same private file into preferences and logs whichever of the two keys exist. It
     * returns nothing and shows nothing, and keys that are absent are skipped rather than
     * defaulted.
     */
    public void loadSavedCredentials() {
        // Getting the saved credentials
        preferences = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        if (preferences.contains("customeridKey")) {
            Log.e("jjjj", preferences.getString("customeridKey", ""));
        }
        if (preferences.contains("fringerprintKey")) {
            Log.e("jjjj", preferences.getBoolean("fringerprintKey", false) + "");
        }

    }

    /**
     * Shown by both profile loaders when there is no connection. The dialog receives
     * dashboardListener, which only the one-argument constructor sets, and a tap outside the
     * dialog closes it.
     */
    public void showNoInternetDialog() {
        Dialog dialog = new NoInternetDialog(getContext(), R.style.AlertDialogStyle,dashboardListener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds a BiometricPrompt bound to the host activity, with its callbacks run on the main
     * executor, and stores the prompt settings for the sheet's OK button. onViewCreated calls this
     * after checkBiometricSupport, which may already have shown the sheet. That order still works
     * because the OK button reads biometricPrompt and promptInfo only when it is tapped.
     */
    public void setupBiometricPrompt() {
        executor = ContextCompat.getMainExecutor(getContext());
        biometricPrompt = new BiometricPrompt(getActivity(),
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                Toast.makeText(getContext(),
                        "Authentication error: " + errString, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Toast.makeText(getContext(),
                        "Authentication succeeded!", Toast.LENGTH_SHORT).show();
                authenticateCustomer();
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(getContext(), "Authentication failed",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // The prompt builder refuses to build without negative-button text unless device
        // credentials are allowed. "Dismiss" fills that role, and a tap on it comes back through
        // onAuthenticationError.
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();

        builder.setTitle("Confirm to authenticate");
        builder.setSubtitle("Touch the fingerprint sensor");
        builder.setNegativeButtonText("Dismiss");
        BiometricPrompt.PromptInfo promptInfo = builder.build();
        this.promptInfo=promptInfo;
    }

    /**
     * Asks BiometricManager whether the device can authenticate, and offers the fingerprint sheet
     * only when it can. Results that match none of the cases fall through the switch and do
     * nothing.
     */
    public void checkBiometricSupport() {
        // 0: success, 1: hardware unavailable, 11: none enrolled, 12: no hardware
        switch (BiometricManager.from(getContext()).canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                fingerprintEnabled = preferences.getBoolean("fringerprintKey", false);
                // Because && binds tighter than ||, the sheet appears when the stored flag is not
                // true and SessionPrefs' first-finger-login-page flag is null or false. Example: a
                // stored flag of false with a page flag of null shows the sheet. A stored flag of
                // true, or a page flag set to true by the close button, keeps it hidden.
                if (fingerprintEnabled == null || !fingerprintEnabled.equals(true)
                        && (SessionPrefs.getFirstFingerLoginPage(getContext())==null || SessionPrefs.getFirstFingerLoginPage(getContext()).equals(false))) {
                    showFingerprintBottomSheet();
                }
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.e("MY_APP_TAG", "No biometric features available on this device.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                break;
            // Only this case tells the user anything. The two hardware cases above are logged and
            // otherwise stay silent.
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.e("MY_APP_TAG", "The user hasn't associated " + "any biometric credentials with their account.");
                Log.e("MY_APP_TAG", "Please add finger print " + "");
                Toast.makeText(getContext(), "No fingerprint configured. Please register at least one fingerprint in your device's Settings", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Inflates the sheet layout with no parent, wires its two buttons and shows it. A new
     * BottomSheetDialog replaces the field on each call, so the close button and the success
     * callback always dismiss the most recent sheet.
     */
    public void showFingerprintBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);
        // Declining stores the fingerprint flag as false and marks the first-finger-login page as
        // seen. That page flag is what stops checkBiometricSupport from offering the sheet again
        // on later visits.
        view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCustomerCredentials(SessionPrefs.getFingerPrintsData(getActivity()), false);
                SessionPrefs.setFirstFingerLoginPage(getContext(),true);
                bottomSheetDialog.dismiss();
            }
        });
        // Only launches the system prompt. The sheet stays open until onAuthenticationSucceeded
        // dismisses it, so after errors or unrecognised touches the user is still on the sheet.
        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biometricPrompt.authenticate(promptInfo);
            }
        });
        bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * The only place dashboardListener gets a value. showNoInternetDialog passes it on to
     * NoInternetDialog.
     */
    public UserDashboardFragment(DashboardListener dashboardListener) {
        this.dashboardListener = dashboardListener;
    }

    DashboardListener dashboardListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PROFILE:
                // Both extras can be set in one result, in which case the photo reload and the
                // session refresh both run. The cast to DashboardActivity assumes that activity is
                // the host.
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            if (data.getBooleanExtra("EXTRA_CHANGE_PHOTO", false)) {
                                reloadCustomerProfile();
                            }
                            if (data.getBooleanExtra("EXTRA_CHANGE_PASSWORD", false)) {
                                ((DashboardActivity) getActivity()).refreshAfterSessionChange(false);
                            }
                        }
                    }
                }
                break;
            case REQUEST_UPGRADE_PACKAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Both flags are cleared before both requests start, so the loading dialog
                    // waits for whichever reply comes last. This path always uses
                    // reloadCustomerProfile, which sends no customer id, and the generic package
                    // list, whatever the stored customer id is.
                    customerLoaded = false;
                    packagesLoaded = false;
                    reloadCustomerProfile();
                    loadUpgradePackages();
                }
                break;
            case REQUEST_RECHARGE_PACKAGE:
                if (resultCode == Activity.RESULT_OK) {
                    reloadCustomerProfile();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageList = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflates the layout without attaching it. All view lookups and listeners come later in
        // onViewCreated, so every view field is null until then.
        return inflater.inflate(R.layout.fragment_user_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        preferences = getActivity().getSharedPreferences("mypref",
                Context.MODE_PRIVATE);
        SessionPrefs.getFcmToken(getContext());
        SessionPrefs.getAccessToken(getActivity());

        checkBiometricSupport();

        userProfileImage = (CircleImageView) view.findViewById(R.id.iv_user_profile);
        toolbarUserProfileImage = (CircleImageView) view.findViewById(R.id.iv_toolbar_user_profile);

        NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        // Any scroll movement closes the floating menu while the call button is visible, so the
        // menu never stays expanded over content that is moving.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (callFab.getVisibility() == View.VISIBLE) {
                    toggleFabMenu();
                }
            }
        });
        final LinearLayout toolbarUserProfileLayout = (LinearLayout) view.findViewById(R.id.ll_toolbar_user_profile);
        final LinearLayout toolbarUserRewardLayout = (LinearLayout) view.findViewById(R.id.ll_toolbar_user_reward);

        toolbarUserProfileLayout.setOnClickListener(this);
        AppBarLayout mAppBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout_user);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout v, int offset) {
                // The offset is zero or negative as the bar collapses. Once at least half of the
                // scroll range is hidden, the compact profile replaces the reward counter in the
                // toolbar. Example: with a range of 400, an offset of -200 gives 200 >= 200, so
                // the profile shows; an offset of -150 keeps the reward layout.
                if (Math.abs(offset) >= v.getTotalScrollRange() / 2) {
                    toolbarUserProfileLayout.setVisibility(View.VISIBLE);
                    toolbarUserRewardLayout.setVisibility(View.GONE);
                } else {
                    toolbarUserProfileLayout.setVisibility(View.GONE);
                    toolbarUserRewardLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        view.findViewById(R.id.iv_user_nav_icon).setOnClickListener(this);
        view.findViewById(R.id.ll_user_profile).setOnClickListener(this);

        syncIcon = (ImageView) view.findViewById(R.id.iv_sync);
        refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
        firstNameText = (TextView) view.findViewById(R.id.tv_first_name);
        fullNameText = (TextView) view.findViewById(R.id.tv_full_name);
        customerIdText = (TextView) view.findViewById(R.id.tv_customer_id);
        packageNameText = (TextView) view.findViewById(R.id.tv_current_package_name);
        packageRateText = (TextView) view.findViewById(R.id.tv_current_package_rate);
        daysRemainingText = (TextView) view.findViewById(R.id.tv_days_remaining_in_month);
        sdChannelsText = (TextView) view.findViewById(R.id.tv_sd_channels);
        hdChannelsText = (TextView) view.findViewById(R.id.tv_hd_channels);
        rewardTextView = (TextView) view.findViewById(R.id.tv_reward);
        multiTvNoText = (TextView) view.findViewById(R.id.tv_multi_tv_no);
        expiryDateText = (TextView) view.findViewById(R.id.tv_expiry_date);
        daysLeftLabel = (TextView) view.findViewById(R.id.tv_text_days_left);
        getCreditButton = (Button) view.findViewById(R.id.btn_get_credit);
        creditLayout = (LinearLayout) view.findViewById(R.id.ll_credit);
        getCreditCard = (CardView) view.findViewById(R.id.cv_get_credit);
        rechargeButton = (Button) view.findViewById(R.id.btn_recharge);
        LinearLayout transactionLayout = (LinearLayout) view.findViewById(R.id.ll_transaction);

        daysLeftText = (TextView) view.findViewById(R.id.tv_days_left);
        daysLeftSeekBar = (SeekBar) view.findViewById(R.id.seekBar_days_left);
        // Both progress bars only display remaining time. Disabling the linear bar and turning off
        // touch on the circular one stops taps from moving them, and zero padding removes the
        // linear bar's default inset.
        daysLeftSeekBar.setPadding(0, 0, 0, 0);
        daysLeftSeekBar.setEnabled(false);
        circularSeekBar = (CircularSeekBar) view.findViewById(R.id.circular_sb_days_left);
        circularSeekBar.setIsTouchEnabled(false);
        daysLeftSeekBar = (SeekBar) view.findViewById(R.id.seekBar_days_left);
        upgradePackagesCard = (CardView) view.findViewById(R.id.cv_upgrade_packages);
        upgradePackage1Layout = (LinearLayout) view.findViewById(R.id.ll_upgrade_package_1);
        upgradePackage2Layout = (LinearLayout) view.findViewById(R.id.ll_upgrade_package_2);
        upgradePackageMoreLayout = (LinearLayout) view.findViewById(R.id.ll_upgrade_package_more);
        upgradePackageName1 = (TextView) view.findViewById(R.id.tv_upgrade_package_name_1);
        upgradePackageName2 = (TextView) view.findViewById(R.id.tv_upgrade_package_name_2);
        upgradePackageRate1 = (TextView) view.findViewById(R.id.tv_upgrade_package_rate_1);
        upgradePackageRate2 = (TextView) view.findViewById(R.id.tv_upgrade_package_rate_2);
        rateTextView1 = (TextView) view.findViewById(R.id.tv_rate_1);
        upgradeSdCount1 = (TextView) view.findViewById(R.id.tv_upgrade_sd_count_1);
        sdCountTextView2 = (TextView) view.findViewById(R.id.tv_upgrade_sd_count_2);
        hdCountTextView1 = (TextView) view.findViewById(R.id.tv_upgrade_hd_count_1);
        hdCountTextView2 = (TextView) view.findViewById(R.id.tv_upgrade_hd_count_2);
        rateTextView2 = (TextView) view.findViewById(R.id.tv_rate_2);

        dashboardDataLayout = (LinearLayout) view.findViewById(R.id.li_dashboard_data);
        dashboardCoordinator = (CoordinatorLayout) view.findViewById(R.id.co_dashboard);
        LinearLayout packageLayout = (LinearLayout) view.findViewById(R.id.li_dashboard_package);
        callFab = (FloatingActionButton) view.findViewById(R.id.fab_call);
        emailFab = (FloatingActionButton) view.findViewById(R.id.fab_email);
        chatFab = (FloatingActionButton) view.findViewById(R.id.fab_chat);
        FloatingActionButton mainFab = (FloatingActionButton) view.findViewById(R.id.fab_main);
        syncLayout = (LinearLayout) view.findViewById(R.id.ll_sync);

        // The three secondary buttons start hidden, which gives toggleFabMenu a known closed state
        // to flip from.
        callFab.hide();
        emailFab.hide();
        chatFab.hide();

        // The upgrade slots and the more link are not registered here. showUpgradePackages
        // attaches their listeners once packages exist, so taps on slots before that do nothing.
        view.findViewById(R.id.ll_recharge).setOnClickListener(this);
        view.findViewById(R.id.ll_dealer).setOnClickListener(this);
        view.findViewById(R.id.ll_support).setOnClickListener(this);
        view.findViewById(R.id.ll_request_additional_connection).setOnClickListener(this);
        view.findViewById(R.id.ll_support_history).setOnClickListener(this);
        view.findViewById(R.id.fab_call).setOnClickListener(this);
        view.findViewById(R.id.fab_email).setOnClickListener(this);
        view.findViewById(R.id.fab_main).setOnClickListener(this);
        view.findViewById(R.id.fab_chat).setOnClickListener(this);
        view.findViewById(R.id.ll_invite).setOnClickListener(this);
        view.findViewById(R.id.ll_ppv).setOnClickListener(this);
        view.findViewById(R.id.btn_get_credit).setOnClickListener(this);
        view.findViewById(R.id.btn_recharge).setOnClickListener(this);
        view.findViewById(R.id.ll_transaction).setOnClickListener(this);
        view.findViewById(R.id.ll_refresh_signal).setOnClickListener(this);
        view.findViewById(R.id.ll_sync).setOnClickListener(this);
        view.findViewById(R.id.ll_ott).setOnClickListener(this);

        // The dialog cannot be closed by a tap outside it. It stays up until a loader's callback
        // dismisses it.
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            loadingDialog = new ProgressDialog2(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        setupBiometricPrompt();
        // Decides which profile request and which package request start. Only an argument equal to
        // "FromMyCredential" takes the first route: the profile request that sends the stored
        // customer id, together with the generic package list. Every other case, including missing
        // arguments or a bundle without that key, runs the same test on the stored customer id. A
        // non-zero id loads the profile with that id and the customer-specific packages. Zero uses
        // the token-only profile request and the generic list.
        if (getArguments() != null) {
            if (getArguments().getString("FromMyCredential")!="") {
                final String s = getArguments().getString("FromMyCredential");
                if ( s!= null) {
                    if (s.equals("FromMyCredential")) {
                        loadCustomerProfile();
                        loadUpgradePackages();
                    } else {
                        if (SessionPrefs.getCustomerInfo(getContext()).getCustomerId() != (0)) {
                            loadCustomerProfile();
                            loadUpgradePackagesForCustomer();

                        } else {
                            reloadCustomerProfile();
                            loadUpgradePackages();
                        }
                    }
                } else {
                    if (SessionPrefs.getCustomerInfo(getContext()).getCustomerId() != (0)) {
                        loadCustomerProfile();
                        loadUpgradePackagesForCustomer();

                    } else {
                        reloadCustomerProfile();
                        loadUpgradePackages();
                    }
                }
            }else{
                if (SessionPrefs.getCustomerInfo(getContext()).getCustomerId() != (0)) {
                    loadCustomerProfile();
                    loadUpgradePackagesForCustomer();

                } else {
                    reloadCustomerProfile();
                    loadUpgradePackages();
                }
            }

        } else {

            if (SessionPrefs.getCustomerInfo(getContext()).getCustomerId() != (0)) {
                loadCustomerProfile();
                loadUpgradePackagesForCustomer();

            } else {
                reloadCustomerProfile();
                loadUpgradePackages();
            }
        }

        // Reward points, the rotate animation and the bonus cache start last. None of them touches
        // the loading dialog or the two loaded flags.
        loadRewardPoints();
        loadRotateAnimation();
        cachePackageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a floating menu that is still open when the screen comes back, so the user never
        // returns to a menu left expanded before another screen opened.
        if (callFab.isShown()) {
            toggleFabMenu();
        }
    }

    @Override
    public void onClick(View view) {
        // Navigation to the app's own screens uses the same slide-in-right transition after
        // startActivity. Most cases check that the fragment is still attached before they build an
        // Intent.
        switch (view.getId()) {
            case R.id.ll_transaction:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    startActivity(new Intent(getActivity(), TransactionHistroyActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.ll_user_profile:
            // The header profile area and the compact toolbar profile open the same screen for a
            // result, so a photo or password change made there comes back through
            // onActivityResult.
            case R.id.ll_toolbar_user_profile:

                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    Intent intent = new Intent(getActivity(), CustomerInfoActivity.class);
                    startActivityForResult(intent, REQUEST_PROFILE);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;

            case R.id.ll_recharge:
            case R.id.btn_recharge:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    Intent intent2 = new Intent(getActivity(), RechargePackageActivity.class);
                    // currentPackage is still null if showCustomerInfo has not yet looked it up,
                    // and the recharge screen then receives a null extra.
                    intent2.putExtra(RechargePackageActivity.EXTRA_PACKAGE_KEY, currentPackage);
                    startActivityForResult(intent2, REQUEST_RECHARGE_PACKAGE);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;

            case R.id.ll_ppv:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    Intent intent2 = new Intent(getActivity(), NavDrawerContentActivity.class);
                    // The pay-per-view tile and the support-history tile open the same
                    // drawer-content activity and differ only in the task id extra. The two
                    // post-form tiles below work the same way, each with its own id.
                    intent2.putExtra("EXTRA_TASK_ID", 13);
                    startActivity(intent2);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.ll_invite:
                inviteFriends();
                break;
            case R.id.ll_support_history:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    Intent intent2 = new Intent(getActivity(), NavDrawerContentActivity.class);
                    intent2.putExtra("EXTRA_TASK_ID", 12);
                    startActivity(intent2);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.ll_request_additional_connection:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    Intent intent2 = new Intent(getActivity(), PostFormActivity.class);
                    intent2.putExtra("EXTRA_TASK_ID", 7);
                    startActivity(intent2);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;

            case R.id.ll_dealer:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    Intent intent2 = new Intent(getActivity(), LocateActivity.class);
                    startActivity(intent2);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case R.id.ll_support:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    Intent intent2 = new Intent(getActivity(), PostFormActivity.class);
                    intent2.putExtra("EXTRA_TASK_ID", 3);
                    startActivity(intent2);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case R.id.fab_chat:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    PackageManager packageManager = getActivity().getPackageManager();
                    // resolveActivity returns null when no installed app can open the link, and
                    // starting the Intent in that case would throw, so that case is only logged.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://chat.tvservice.example/webapi/ChatPanel.aspx"));

                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i);
                    } else {
                        Log.d(TAG, "No Intent available to handle action");
                    }
                }
                break;
            case R.id.fab_email:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    ContactInfo contactInfo = SessionPrefs.getContactInfo(getActivity());
                    // The email is sent only when stored contact info exists and has a non-empty
                    // address; otherwise the tap does nothing.
                    if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getEmail())) {
                        new CallHelper(getActivity()).sendEmail(contactInfo.getEmail());
                    }
                }
                break;
            case R.id.fab_call:
                ContactInfo contactInfo = SessionPrefs.getContactInfo(getActivity());
                if (contactInfo != null) {
                    // A toll-free field that holds several numbers separated by "/" is split into
                    // an array, so "A/B" becomes {"A", "B"}. A single number is wrapped in a
                    // one-element array, so CallHelper always receives an array. Without stored
                    // contact info the tap does nothing.
                    if (contactInfo.getTollFreeHelp().contains("/")) {
                        final String[] separated = contactInfo.getTollFreeHelp().split("/");
                        new CallHelper(getActivity()).callNumbers(separated);
                    } else {
                        new CallHelper(getActivity()).callNumbers(new String[]{contactInfo.getTollFreeHelp()});
                    }
                }
                break;
            case R.id.fab_main:
                toggleFabMenu();
                break;
            case R.id.iv_user_nav_icon:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    ((DashboardActivity) getActivity()).openDrawer();
                }
                break;
            case R.id.ll_refresh_signal:

                refreshSignal();
                break;
            case R.id.ll_sync:
                // The sync tile is disabled for five seconds by a timer whose ticks do nothing, so
                // taps within that window cannot start overlapping profile requests. The profile
                // variant follows the stored customer id, as in onViewCreated, and reward points
                // are refreshed as well. Upgrade packages are not reloaded here.
                syncLayout.setEnabled(false);
                new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {


                    }

                    public void onFinish() {
                        syncLayout.setEnabled(true);
                    }

                }.start();
                if (SessionPrefs.getCustomerInfo(getContext()).getCustomerId() == 0) {
                    reloadCustomerProfile();
                } else {
                    loadCustomerProfile();
                }
                loadRewardPoints();
                break;
            // The more link opens the full upgrade list with no package chosen, while the slot
            // cases pass their own package. All three start for a result, so a completed upgrade
            // reloads the dashboard.
            case R.id.ll_upgrade_package_more:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    Intent intent3 = new Intent(getActivity(), TvPackagesActivity.class);
                    intent3.putExtra(TvPackagesActivity.packageTitleExtra, getString(R.string.text_upgrade_packages));
                    intent3.putExtra("EXTRA_UPGRADE_PACKAGE", true);
                    startActivityForResult(intent3, REQUEST_UPGRADE_PACKAGE);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.ll_upgrade_package_1:
                // These size guards match showUpgradePackages: slot one needs one package and slot
                // two needs two, so a tap can never index past the end of the list.
                if (getActivity() != null && packageList.size() > 0) {
                    Intent intent3 = new Intent(getActivity(), TvPackagesActivity.class);
                    intent3.putExtra(TvPackagesActivity.packageTitleExtra, packageList.get(0).getTitle());
                    intent3.putExtra(TvPackagesActivity.packageExtra, packageList.get(0));
                    intent3.putExtra("EXTRA_UPGRADE_PACKAGE", true);
                    startActivityForResult(intent3, REQUEST_UPGRADE_PACKAGE);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.ll_upgrade_package_2:
                if (getActivity() != null && packageList.size() > 1) {
                    Intent intent3 = new Intent(getActivity(), TvPackagesActivity.class);
                    intent3.putExtra(TvPackagesActivity.packageTitleExtra, packageList.get(1).getTitle());
                    intent3.putExtra(TvPackagesActivity.packageExtra, packageList.get(1));
                    intent3.putExtra("EXTRA_UPGRADE_PACKAGE", true);
                    startActivityForResult(intent3, REQUEST_UPGRADE_PACKAGE);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.btn_get_credit:
                getCreditExtension();
                break;
            case R.id.ll_ott:
                // A tap outside the OTT request dialog closes it. The dialog is built from
                // getActivity() directly.
                Dialog dialog1 =new OttRequestDialog(getActivity(), R.style.AlertDialogStyle);
                dialog1.setCanceledOnTouchOutside(true);
                dialog1.show();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the session token to the refresh endpoint while the refresh icon spins, and reports
     * the outcome in a toast. When offline, only the no-internet toast appears and no request is
     * made.
     */
    private void refreshSignal() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (refreshAnimation != null) {
                    refreshIcon.setAnimation(refreshAnimation);
                    refreshIcon.startAnimation(refreshAnimation);
                }
                Ion.with(getActivity())
                        .load(ApiEndpoints.REFRESH_CUSTOMER)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject response) {
                                // The attached check also guards clearAnimation, so a reply that
                                // arrives after the fragment has left does not touch the icon.
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    refreshIcon.clearAnimation();
                                    if (e == null) {
                                        if (response != null) {
                                            try {
                                                AppLog.log(TAG, "result:: refresh customer:: " + response.toString());
                                                Toast toast;
                                                // A reply whose "success" is true gives the success
                                                // toast. A false value or a missing key gives the
                                                // failure toast, and both return early. A transport
                                                // error, a null body or a JsonParseException falls
                                                // through to the generic toast below.
                                                if (response.has("success")) {
                                                    if (response.get("success").getAsBoolean()) {
                                                        toast = Toast.makeText(getActivity(), getString(R.string.message_refresh_success), Toast.LENGTH_SHORT);
                                                    } else {
                                                        toast = Toast.makeText(getActivity(), getString(R.string.message_refresh_failed), Toast.LENGTH_SHORT);
                                                    }
                                                } else {
                                                    toast = Toast.makeText(getActivity(), getString(R.string.message_refresh_failed), Toast.LENGTH_SHORT);
                                                }
                                                toast.show();
                                                return;
                                            } catch (JsonParseException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    } else {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } else {
                Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills slot one from packageList index 0, so callers must supply at least one package. The
     * name and channel counts are set before the price branch. display_price_in 1 shows the
     * monthly price and 2 shows the per-day price. Any other value returns early and leaves
     * whatever rate text the slot already had.
     */
    private void showUpgradePackageOne() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            upgradePackage1Layout.setVisibility(View.VISIBLE);
            upgradePackageName1.setText(packageList.get(0).getTitle());
            hdCountTextView1.setText(String.format(getString(R.string.text_hd_count), packageList.get(0).getHdCount()));
            upgradeSdCount1.setText(String.format(getString(R.string.text_sd_count), packageList.get(0).getSdCount()));

            if (packageList.get(0).getDisplayPriceIn() == 1) {
                upgradePackageRate1.setText(String.format(getString(R.string.text_rate), packageList.get(0).getPrice()));
                rateTextView1.setText("per month");
            } else if (packageList.get(0).getDisplayPriceIn() == 2) {
                rateTextView1.setText("per day");
                upgradePackageRate1.setText(String.format(getString(R.string.text_rate_day), packageList.get(0).getPricePerDay()));
            } else {
                return;
            }
        }
    }

    /**
     * Does the same for slot two from index 1, so it needs two packages. Here the rate is set
     * before the name and counts, so an unknown display_price_in still fills the name and counts
     * and only skips the rate.
     */
    private void showUpgradePackageTwo() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            upgradePackage2Layout.setVisibility(View.VISIBLE);

            if (packageList.get(1).getDisplayPriceIn() == 1) {
                upgradePackageRate2.setText(String.format(getString(R.string.text_rate), packageList.get(1).getPrice()));
                rateTextView2.setText("per month");
            } else if (packageList.get(1).getDisplayPriceIn() == 2) {
                upgradePackageRate2.setText(String.format(getString(R.string.text_rate_day), packageList.get(1).getPricePerDay()));
                rateTextView2.setText("per day");

            }
            upgradePackageName2.setText(packageList.get(1).getTitle());
            hdCountTextView2.setText(String.format(getString(R.string.text_hd_count), packageList.get(1).getHdCount()));
            sdCountTextView2.setText(String.format(getString(R.string.text_sd_count), packageList.get(1).getSdCount()));
        }
    }

    /**
     * Fetches the bonus package array, with no token, and stores its JSON text through
     * SessionPrefs when it is non-empty. Failures, null bodies and empty arrays leave the stored
     * bonuses as they were, and nothing is shown to the user in any case.
     */
    private void cachePackageData() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                Ion.with(getActivity())
                        .load(ApiEndpoints.APP_BONUS_PACKAGES)
                        .asJsonArray()
                        .setCallback(new FutureCallback<JsonArray>() {
                            @Override
                            public void onCompleted(Exception e, final JsonArray onshow) {
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (e == null) {
                                        if (onshow != null) {
                                            AppLog.log(TAG, "response:: " + onshow.toString());
                                            // The JSON text is written on a separate thread, so
                                            // storing it does not run inside the network callback.
                                            // The emptiness check also happens on that thread.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (onshow.size() > 0) {
                                                        SessionPrefs.setBonuses(getActivity(), onshow.toString());
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Asks the server for a credit extension with the session token and shows the loading dialog
     * while waiting. Offline, only the no-internet toast appears.
     */
    private void getCreditExtension() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                Ion.with(getActivity())
                        .load(ApiEndpoints.CREDIT_EXTENSION)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject response) {
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    if (e == null) {
                                        if (response != null) {
                                            try {
                                                AppLog.log(TAG, "result:: get credit extension customer:: " + response.toString());
                                                Toast toast;
                                                // Any reply that holds a "success" key, whatever its
                                                // value, reloads the profile so the credit views
                                                // reflect the change, and then shows the server's
                                                // "message". Without "success", the message alone is
                                                // shown if one is present; otherwise the generic
                                                // failure text is shown.
                                                if (response.has("success")) {
                                                    reloadCustomerProfile();
                                                    String message = response.get("message").getAsString();
                                                    toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                                                } else if (response.has("message")) {
                                                    String message = response.get("message").getAsString();
                                                    toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                                                } else {
                                                    toast = Toast.makeText(getActivity(), getString(R.string.message_credit_extension_failed), Toast.LENGTH_SHORT);
                                                }
                                                toast.show();
                                                return;
                                            } catch (JsonParseException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    } else {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } else {
                Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses callFab's shown state as the state of the whole menu. The three buttons are shown and
     * hidden together, so they stay in step.
     */
    private void toggleFabMenu() {
        if (!callFab.isShown()) {
            callFab.show();
            chatFab.show();
            emailFab.show();
        } else {
            callFab.hide();
            chatFab.hide();
            emailFab.hide();
        }
    }

    /**
     * Requests the profile with the session token, the push token and the stored customer id, then
     * parses the reply into a CustomerInfo, refreshes the cached package rows and renders the
     * dashboard. Unlike reloadCustomerProfile, a 401 reply here only shows the server's text and
     * leaves the session in place.
     */
    private void loadCustomerProfile() {
        String.valueOf(SessionPrefs.getCustomerInfo(getActivity()).getCustomerId());
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (refreshAnimation != null) {
                    syncIcon.setAnimation(refreshAnimation);
                    syncIcon.startAnimation(refreshAnimation);
                }
                // show() runs without a null check, so loadingDialog must already exist. The
                // matching dismiss happens only once both loaded flags are set.
                loadingDialog.show();
                AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);
                Ion.with(getActivity())
                        .load(ApiEndpoints.CUSTOMER_PROFILE)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .setBodyParameter("gcm_id", SessionPrefs.getFcmToken(getContext()))
                        .setBodyParameter("customer_id", String.valueOf(SessionPrefs.getCustomerInfo(getActivity()).getCustomerId()))
                        .asJsonObject()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonObject>>() {
                            @Override
                            public void onCompleted(Exception e, Response<JsonObject> response) {
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    syncIcon.clearAnimation();
                                    // A transport exception or a missing response ends in a
                                    // generic alert. customerLoaded is still set further down, so
                                    // the shared dialog can still close.
                                    if (e != null || response == null) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            AppLog.log(TAG, "e not null");
                                        }
                                        if (response == null) {
                                            AppLog.log(TAG, "response null");
                                        }
                                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(getString(R.string.message_something_went_wrong))
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                                    } else {
                                        JsonObject res = response.getResult();
                                        if (res != null) {
                                            Log.e("getciustomer", "customerinfo received");
                                            try {

                                                AlertDialog alertDialog;
                                                // The labelled block lets a rendered profile leave
                                                // with break user_info, while the 401 branch and the
                                                // success-false branch fall through to show the
                                                // alert they built. A reply whose "success" is true
                                                // breaks out silently and leaves the screen as it
                                                // was.
                                                user_info:
                                                {
                                                    // Customer data comes only in replies without a
                                                    // "success" key. getAsJsonObject returns null when
                                                    // "customer_detail" is absent, and the exception
                                                    // that follows lands in the catch below.
                                                    if (!res.has("success")) {
                                                        JsonObject customerDetails = res.getAsJsonObject("customer_detail");
                                                        if (customerDetails.has("ResponseCode") && customerDetails.get("ResponseCode").getAsInt() == 401) {
                                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                                    .setMessage(customerDetails.get("ResponseDescription").getAsString())
                                                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    }).create();
                                                        } else {
                                                            // Required fields are read with
                                                            // get(...).getAsString(), so a missing key throws
                                                            // and sends the rest of the reply to the catch. The
                                                            // CustomerInfo is then neither saved nor shown, but
                                                            // any DAO or preference writes made earlier in the
                                                            // block remain.
                                                            final String rtn1 = customerDetails.get("RTN1").getAsString();
                                                            final String rtn2 = customerDetails.get("RTN2").getAsString();
                                                            final String rtn3 = customerDetails.get("RTN3").getAsString();

                                                            List<AdditionalCustomer> additionalCustomers = new ArrayList<>();
                                                            if (customerDetails.has("additional_customer_ids")) {
                                                                JsonArray additionalCustomerObject = customerDetails.getAsJsonArray("additional_customer_ids");
                                                                String customerId;
                                                                String createdAt;
                                                                for (int a = 0; a < additionalCustomerObject.size(); a++) {
                                                                    JsonObject additionalCustomer = additionalCustomerObject.get(a).getAsJsonObject();
                                                                    // String.valueOf on a JsonElement keeps its JSON
                                                                    // form. A string value therefore keeps its quotes
                                                                    // ("abc" is stored with the quote characters), a
                                                                    // number 42 becomes "42", and a missing key becomes
                                                                    // "null".
                                                                    customerId = String.valueOf(additionalCustomer.get("customer_id"));
                                                                    createdAt = String.valueOf(additionalCustomer.get("created_at"));
                                                                    additionalCustomers.add(new AdditionalCustomer(customerId, createdAt));
                                                                }
                                                            }

                                                            final String name = res.get("name").getAsString();
                                                            final String username = res.get("ott_username").getAsString();
                                                            final String password = res.get("ott_password").getAsString();

                                                            // The OTT username and password go to the default
                                                            // shared preferences under "username" and
                                                            // "password", a file separate from "mypref". apply()
                                                            // writes them asynchronously.
                                                            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getContext());

                                                            SharedPreferences.Editor edit = sharedPreference.edit();
                                                            edit.putString("username", username);
                                                            edit.putString("password", password);
                                                            edit.apply();

                                                            String balance = customerDetails.get("Balance").getAsString();
                                                            String expiryDate = customerDetails.get("ExpiryDate").getAsString();
                                                            String region = customerDetails.get("Region").getAsString();
                                                            String zone = customerDetails.get("Zone").getAsString();
                                                            String district = customerDetails.get("District").getAsString();
                                                            String municipality;
                                                            // Only an explicit JSON null is mapped to a Java
                                                            // null. The key itself must be present, because
                                                            // isJsonNull is called on whatever get returns.
                                                            if (customerDetails.get("MunicipalityorVDC").isJsonNull()) {
                                                                municipality = null;
                                                            } else {
                                                                municipality = customerDetails.get("MunicipalityorVDC").getAsString();
                                                            }
                                                            String customerType = customerDetails.get("CustomerType").getAsString();
                                                            String customerStatus = customerDetails.get("CustomerStatus").getAsString();
                                                            long customerId = customerDetails.get("CustomerId").getAsLong();
                                                            boolean isRtn = customerDetails.get("IsRTN").getAsBoolean();
                                                            boolean isDealer = customerDetails.get("IsDealer").getAsBoolean();
                                                            String packageName = customerDetails.get("Package").getAsString();
                                                            String mobileNumber;
                                                            // The key is read exactly as it is spelled here. As
                                                            // with the municipality, a JSON null becomes a Java
                                                            // null.
                                                            if (customerDetails.get("MoilebNumber").isJsonNull()) {
                                                                mobileNumber = null;
                                                            } else {
                                                                mobileNumber = customerDetails.get("MoilebNumber").getAsString();
                                                            }
                                                            // Quantity defaults to 0 when it is absent. With 0,
                                                            // showCustomerInfo does not reveal the connection
                                                            // count and sets no rate text.
                                                            int customerQuantity = 0;
                                                            if (customerDetails.has("Quantity")) {
                                                                customerQuantity = customerDetails.get("Quantity").getAsInt();
                                                            }

                                                            int packageId;
                                                            int hdQuantity;
                                                            int sdQuantity;
                                                            // A missing or null "package" leaves the package id
                                                            // and both channel counts at 0 and skips every DAO
                                                            // write. showCustomerInfo then looks up package id 0
                                                            // locally.
                                                            if (res.has("package") && !res.get("package").isJsonNull()) {
                                                                JsonObject packageObject = res.get("package").getAsJsonObject();
                                                                packageId = packageObject.get("id").getAsInt();
                                                                String title = packageObject.get("title").getAsString();
                                                                int price = packageObject.get("price").getAsInt();
                                                                int extraCharge = 0;
                                                                // The per-day price is the monthly price spread over
                                                                // 30 days: 750 gives 25.0 and 500 gives about 16.67.
                                                                // The upgrade loaders read price_per_day from the
                                                                // server instead of deriving it.
                                                                float pricePerDay = price / 30f;
                                                                String description = packageObject.get("description").getAsString();
                                                                String image = packageObject.get("image").getAsString();
                                                                String slug = packageObject.get("slug").getAsString();
                                                                int displayPriceIn = packageObject.get("display_price_in").getAsInt();
                                                                AppLog.log(TAG, "display price in:: " + displayPriceIn);
                                                                if (packageObject.has("sd_count")) {
                                                                    sdQuantity = packageObject.get("sd_count").getAsInt();
                                                                } else {
                                                                    sdQuantity = 0;
                                                                }
                                                                if (packageObject.has("hd_count")) {
                                                                    hdQuantity = packageObject.get("hd_count").getAsInt();
                                                                } else {
                                                                    hdQuantity = 0;
                                                                }
                                                                int categoryId = 0;
                                                                if (packageObject.has("category_id")) {
                                                                    categoryId = packageObject.get("category_id").getAsInt();
                                                                }

                                                                if (packageObject.has("extra_charge") && !packageObject.get("extra_charge").isJsonNull()) {
                                                                    extraCharge = packageObject.get("extra_charge").getAsInt();
                                                                }

                                                                List<Bonus> rechargeBonuses = new ArrayList<>();
                                                                if (packageObject.has("bonuses")) {
                                                                    JsonArray rechargeBonusArray = packageObject.getAsJsonArray("bonuses");
                                                                    RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                                                                    // Existing bonus rows for this package are deleted
                                                                    // before the new ones are inserted, so a reload
                                                                    // replaces them rather than adding duplicates. When
                                                                    // the "bonuses" key is absent, the old rows are
                                                                    // kept.
                                                                    rechargeBonusDao.deleteByPackage(packageId);
                                                                    int rechargeValue;
                                                                    int bonusValue;
                                                                    float withRecharge;
                                                                    for (int a = 0; a < rechargeBonusArray.size(); a++) {
                                                                        JsonObject rechargeBonus = rechargeBonusArray.get(a).getAsJsonObject();
                                                                        bonusValue = rechargeBonus.get("bonus").getAsInt();
                                                                        rechargeValue = rechargeBonus.get("recharge_value").getAsInt();
                                                                        withRecharge = rechargeBonus.get("with_recharge").getAsFloat();
                                                                        Bonus bonus = new Bonus(rechargeValue, bonusValue, withRecharge, packageId);
                                                                        rechargeBonusDao.insertBonus(bonus);
                                                                        rechargeBonuses.add(bonus);
                                                                    }
                                                                }

                                                                if (packageObject.has("groups")) {
                                                                    JsonArray groupArray = packageObject.getAsJsonArray("groups");
                                                                    ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                                                                    // Groups are replaced for each category and package
                                                                    // pair. An empty array still clears the old rows,
                                                                    // because the delete runs before the size test.
                                                                    channelGroupDao.deleteGroups(categoryId, packageId);
                                                                    if (groupArray.size() > 0) {
                                                                        int id;
                                                                        String title1;
                                                                        for (int a = 0; a < groupArray.size(); a++) {
                                                                            JsonObject groupJson = groupArray.get(a).getAsJsonObject();
                                                                            id = groupJson.get("id").getAsInt();
                                                                            title1 = groupJson.get("title").getAsString();
                                                                            PackageGroup packageGroup = new PackageGroup(id, title1, categoryId, packageId);
                                                                            channelGroupDao.insertGroup(packageGroup);
                                                                        }
                                                                    }

                                                                }

                                                                List<InstallationCharge> installationCharges = new ArrayList<>();
                                                                if (packageObject.has("installation_charge")) {
                                                                    JsonArray installationChargeArray = packageObject.getAsJsonArray("installation_charge");
                                                                    InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                                                    installationChargeDao.deleteByPackage(packageId);
                                                                    if (installationChargeArray.size() > 0) {

                                                                        // cPackageId starts as the subscribed package id and
                                                                        // is overwritten by any entry that carries
                                                                        // package_id. The new value then carries into later
                                                                        // entries that lack the key. Example: for package 3
                                                                        // with entries [{package_id:5}, {}], both charges
                                                                        // are stored under 5.
                                                                        int cPackageId = packageId;
                                                                        for (int a = 0; a < installationChargeArray.size(); a++) {
                                                                            JsonObject installationCharge = installationChargeArray.get(a).getAsJsonObject();
                                                                            int id = installationCharge.get("id").getAsInt();
                                                                            int installationCost = installationCharge.get("installation_cost").getAsInt();
                                                                            int hardwareCost = installationCharge.get("hardware_cost").getAsInt();
                                                                            int quantity = installationCharge.get("quantity").getAsInt();
                                                                            if (installationCharge.has("package_id")) {
                                                                                cPackageId = installationCharge.get("package_id").getAsInt();
                                                                            }
                                                                            InstallationCharge installationCharge1 = new InstallationCharge(id, installationCost, hardwareCost, quantity, cPackageId);
                                                                            installationChargeDao.insertCharge(installationCharge1);
                                                                            installationCharges.add(installationCharge1);
                                                                        }
                                                                    }
                                                                }


                                                                // The cached package row is replaced by id, so
                                                                // PackageDao.findById in showCustomerInfo sees this
                                                                // reply's version. extra_charge defaults to 0 when
                                                                // it is missing or null, which showCustomerInfo
                                                                // treats as no surcharge for additional TVs.
                                                                TvPackage tvPackage = new TvPackage(packageId, title, price, extraCharge, pricePerDay, displayPriceIn, description, image, categoryId, title, hdQuantity, sdQuantity, 0, slug,
                                                                        installationCharges, rechargeBonuses);
                                                                PackageDao packageDao = new PackageDao(getActivity());
                                                                packageDao.deleteById(tvPackage.getId());
                                                                packageDao.insert(tvPackage);
                                                            } else {
                                                                packageId = 0;
                                                                sdQuantity = 0;
                                                                hdQuantity = 0;
                                                            }
                                                            // Optional text fields default to empty strings, and
                                                            // the credit fields default to false and an empty
                                                            // date, so the TextUtils.isEmpty checks in
                                                            // showCustomerInfo skip them.
                                                            String profilePhoto = "";
                                                            if (res.has("profile_picture")) {
                                                                profilePhoto = res.get("profile_picture").getAsString();
                                                            }
                                                            String email = "";
                                                            if (res.has("email")) {
                                                                email = res.get("email").getAsString();
                                                            }
                                                            String phoneNo = "";
                                                            if (res.has("phone_no")) {
                                                                phoneNo = res.get("phone_no").getAsString();
                                                            }
                                                            boolean creditEnabled = false;
                                                            if (res.has("credit_enabled") && !res.get("credit_enabled").isJsonNull()) {
                                                                creditEnabled = res.get("credit_enabled").getAsBoolean();
                                                            }
                                                            String creditEnabledDate = "";
                                                            if (res.has("credit_enabled_date") && !res.get("credit_enabled_date").isJsonNull()) {
                                                                creditEnabledDate = res.get("credit_enabled_date").getAsString();
                                                            }

                                                            final CustomerInfo customerInfo = new CustomerInfo(rtn1, rtn2, rtn3, name, packageName, balance,
                                                                    expiryDate, region, zone, district, municipality, customerType, customerStatus,
                                                                    customerId, isRtn, isDealer, mobileNumber, sdQuantity, hdQuantity, packageId, profilePhoto,
                                                                    email, phoneNo, customerQuantity, creditEnabled, creditEnabledDate,additionalCustomers);
                                                            // The parsed profile is saved to SessionPrefs before
                                                            // it is rendered. Later readers of the stored
                                                            // customer id, such as the sync tile and
                                                            // onViewCreated's route choice, therefore see this
                                                            // reply.
                                                            SessionPrefs.saveCustomerInfo(getActivity(), customerInfo);
                                                            // The data layouts are made visible only for a
                                                            // parsed profile. The error paths leave their
                                                            // visibility unchanged.
                                                            dashboardDataLayout.setVisibility(View.VISIBLE);
                                                            dashboardCoordinator.setVisibility(View.VISIBLE);
                                                            showCustomerInfo(customerInfo);
                                                            break user_info;
                                                        }
                                                    } else if (!res.get("success").getAsBoolean()) {
                                                        alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                                .setMessage(res.get("message").getAsString())
                                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }).create();
                                                    } else {
                                                        break user_info;
                                                    }
                                                    // Reached only by the 401 branch and the
                                                    // success-false branch, and each of them has
                                                    // assigned alertDialog.
                                                    alertDialog.show();
                                                    break user_info;
                                                }
                                            } catch (Exception e2) {
                                                // Any exception while parsing, such as a missing
                                                // required field or a wrong JSON type, ends here
                                                // with a generic alert. Writes made before the
                                                // failure are not undone.
                                                e2.printStackTrace();
                                                AppLog.log(TAG, " customer profile");
                                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(getString(R.string.message_something_went_wrong))
                                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();
                                            }
                                        }

                                    }
                                    // Set after every outcome, success or failure, once the
                                    // attached check has passed. A reply that arrives after the
                                    // fragment has detached sets nothing and leaves the dialog to
                                    // the other request.
                                    customerLoaded = true;
                                    if (packagesLoaded) {
                                        loadingDialog.dismiss();


                                    }
                                }
                            }
                        });
            } else {
                showNoInternetDialog();
                Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same parsing and rendering as loadCustomerProfile, but the request carries only the
     * session token. It is the variant used when no customer id is stored, after returns from the
     * profile, upgrade and recharge screens, and after a credit-extension reply.
     */
    private void reloadCustomerProfile() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                if (refreshAnimation != null) {
                    syncIcon.setAnimation(refreshAnimation);
                    syncIcon.startAnimation(refreshAnimation);
                }
                loadingDialog.show();
                AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);
                Ion.with(getActivity())
                        .load(ApiEndpoints.CUSTOMER_PROFILE)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .asJsonObject()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonObject>>() {
                            @Override
                            public void onCompleted(Exception e, Response<JsonObject> response) {
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    syncIcon.clearAnimation();
                                    // Failure handling for transport errors and missing responses
                                    // matches loadCustomerProfile: a generic alert, then
                                    // customerLoaded is set.
                                    if (e != null || response == null) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            AppLog.log(TAG, "e not null");
                                        }
                                        if (response == null) {
                                            AppLog.log(TAG, "response null");
                                        }
                                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(getString(R.string.message_something_went_wrong))
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                                    } else {
                                        JsonObject res = response.getResult();
                                        if (res != null) {
                                            Log.e("getciustomer", "customerinfo received");
                                            try {

                                                AlertDialog alertDialog;
                                                user_info:
                                                {
                                                    if (!res.has("success")) {
                                                        JsonObject customerDetails = res.getAsJsonObject("customer_detail");
                                                        // Unlike loadCustomerProfile, acknowledging a 401
                                                        // here swaps the host activity to a new
                                                        // DashboardFragment and then clears the stored
                                                        // access token. The cast assumes a DashboardActivity
                                                        // host.
                                                        if (customerDetails.has("ResponseCode") && customerDetails.get("ResponseCode").getAsInt() == 401) {
                                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                                    .setMessage(customerDetails.get("ResponseDescription").getAsString())
                                                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            dialog.dismiss();
                                                                            ((DashboardActivity) getActivity()).switchFragment(DashboardFragment.newInstance(),true);
                                                                            SessionPrefs.clearAccessToken(getContext());
                                                                        }
                                                                    }).create();
                                                        } else {
                                                            // From here to the save call, the parsing mirrors
                                                            // loadCustomerProfile field for field, including the
                                                            // DAO replacements. A change to the reply format has
                                                            // to be made in both places.
                                                            final String rtn1 = customerDetails.get("RTN1").getAsString();
                                                            final String rtn2 = customerDetails.get("RTN2").getAsString();
                                                            final String rtn3 = customerDetails.get("RTN3").getAsString();
                                                            List<AdditionalCustomer> additionalCustomers = new ArrayList<>();
                                                            if (customerDetails.has("additional_customer_ids")) {
                                                                JsonArray additionalCustomerObject = customerDetails.getAsJsonArray("additional_customer_ids");
                                                                String customerId;
                                                                String createdAt;
                                                                for (int a = 0; a < additionalCustomerObject.size(); a++) {
                                                                    JsonObject additionalCustomer = additionalCustomerObject.get(a).getAsJsonObject();
                                                                    customerId = String.valueOf(additionalCustomer.get("customer_id"));
                                                                    createdAt = String.valueOf(additionalCustomer.get("created_at"));
                                                                    additionalCustomers.add(new AdditionalCustomer(customerId, createdAt));
                                                                }
                                                            }

                                                            final String name = res.get("name").getAsString();
                                                            final String username = res.get("ott_username").getAsString();
                                                            final String password = res.get("ott_password").getAsString();

                                                            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getContext());

                                                            SharedPreferences.Editor edit = sharedPreference.edit();
                                                            edit.putString("username", username);
                                                            edit.putString("password", password);
                                                            edit.apply();

                                                            String balance = customerDetails.get("Balance").getAsString();
                                                            String expiryDate = customerDetails.get("ExpiryDate").getAsString();
                                                            String region = customerDetails.get("Region").getAsString();
                                                            String zone = customerDetails.get("Zone").getAsString();
                                                            String district = customerDetails.get("District").getAsString();
                                                            String municipality;
                                                            if (customerDetails.get("MunicipalityorVDC").isJsonNull()) {
                                                                municipality = null;
                                                            } else {
                                                                municipality = customerDetails.get("MunicipalityorVDC").getAsString();
                                                            }
                                                            String customerType = customerDetails.get("CustomerType").getAsString();
                                                            String customerStatus = customerDetails.get("CustomerStatus").getAsString();
                                                            long customerId = customerDetails.get("CustomerId").getAsLong();
                                                            boolean isRtn = customerDetails.get("IsRTN").getAsBoolean();
                                                            boolean isDealer = customerDetails.get("IsDealer").getAsBoolean();
                                                            String packageName = customerDetails.get("Package").getAsString();
                                                            String mobileNumber;
                                                            if (customerDetails.get("MoilebNumber").isJsonNull()) {
                                                                mobileNumber = null;
                                                            } else {
                                                                mobileNumber = customerDetails.get("MoilebNumber").getAsString();
                                                            }
                                                            int customerQuantity = 0;
                                                            if (customerDetails.has("Quantity")) {
                                                                customerQuantity = customerDetails.get("Quantity").getAsInt();
                                                            }

                                                            int packageId;
                                                            int hdQuantity;
                                                            int sdQuantity;
                                                            if (res.has("package") && !res.get("package").isJsonNull()) {
                                                                JsonObject packageObject = res.get("package").getAsJsonObject();
                                                                packageId = packageObject.get("id").getAsInt();
                                                                String title = packageObject.get("title").getAsString();
                                                                int price = packageObject.get("price").getAsInt();
                                                                int extraCharge = 0;
                                                                float pricePerDay = price / 30f;
                                                                String description = packageObject.get("description").getAsString();
                                                                String image = packageObject.get("image").getAsString();
                                                                String slug = packageObject.get("slug").getAsString();
                                                                int displayPriceIn = packageObject.get("display_price_in").getAsInt();
                                                                AppLog.log(TAG, "display price in:: " + displayPriceIn);
                                                                if (packageObject.has("sd_count")) {
                                                                    sdQuantity = packageObject.get("sd_count").getAsInt();
                                                                } else {
                                                                    sdQuantity = 0;
                                                                }
                                                                if (packageObject.has("hd_count")) {
                                                                    hdQuantity = packageObject.get("hd_count").getAsInt();
                                                                } else {
                                                                    hdQuantity = 0;
                                                                }
                                                                int categoryId = 0;
                                                                if (packageObject.has("category_id")) {
                                                                    categoryId = packageObject.get("category_id").getAsInt();
                                                                }

                                                                if (packageObject.has("extra_charge") && !packageObject.get("extra_charge").isJsonNull()) {
                                                                    extraCharge = packageObject.get("extra_charge").getAsInt();
                                                                }

                                                                List<Bonus> rechargeBonuses = new ArrayList<>();
                                                                if (packageObject.has("bonuses")) {
                                                                    JsonArray rechargeBonusArray = packageObject.getAsJsonArray("bonuses");
                                                                    RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                                                                    rechargeBonusDao.deleteByPackage(packageId);
                                                                    int rechargeValue;
                                                                    int bonusValue;
                                                                    float withRecharge;
                                                                    for (int a = 0; a < rechargeBonusArray.size(); a++) {
                                                                        JsonObject rechargeBonus = rechargeBonusArray.get(a).getAsJsonObject();
                                                                        bonusValue = rechargeBonus.get("bonus").getAsInt();
                                                                        rechargeValue = rechargeBonus.get("recharge_value").getAsInt();
                                                                        withRecharge = rechargeBonus.get("with_recharge").getAsFloat();
                                                                        Bonus bonus = new Bonus(rechargeValue, bonusValue, withRecharge, packageId);
                                                                        rechargeBonusDao.insertBonus(bonus);
                                                                        rechargeBonuses.add(bonus);
                                                                    }
                                                                }

                                                                if (packageObject.has("groups")) {
                                                                    JsonArray groupArray = packageObject.getAsJsonArray("groups");
                                                                    ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                                                                    channelGroupDao.deleteGroups(categoryId, packageId);
                                                                    if (groupArray.size() > 0) {
                                                                        int id;
                                                                        String title1;
                                                                        for (int a = 0; a < groupArray.size(); a++) {
                                                                            JsonObject groupJson = groupArray.get(a).getAsJsonObject();
                                                                            id = groupJson.get("id").getAsInt();
                                                                            title1 = groupJson.get("title").getAsString();
                                                                            PackageGroup packageGroup = new PackageGroup(id, title1, categoryId, packageId);
                                                                            channelGroupDao.insertGroup(packageGroup);
                                                                        }
                                                                    }

                                                                }

                                                                List<InstallationCharge> installationCharges = new ArrayList<>();
                                                                if (packageObject.has("installation_charge")) {
                                                                    JsonArray installationChargeArray = packageObject.getAsJsonArray("installation_charge");
                                                                    InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                                                    installationChargeDao.deleteByPackage(packageId);
                                                                    if (installationChargeArray.size() > 0) {

                                                                        int cPackageId = packageId;
                                                                        for (int a = 0; a < installationChargeArray.size(); a++) {
                                                                            JsonObject installationCharge = installationChargeArray.get(a).getAsJsonObject();
                                                                            int id = installationCharge.get("id").getAsInt();
                                                                            int installationCost = installationCharge.get("installation_cost").getAsInt();
                                                                            int hardwareCost = installationCharge.get("hardware_cost").getAsInt();
                                                                            int quantity = installationCharge.get("quantity").getAsInt();
                                                                            if (installationCharge.has("package_id")) {
                                                                                cPackageId = installationCharge.get("package_id").getAsInt();
                                                                            }
                                                                            InstallationCharge installationCharge1 = new InstallationCharge(id, installationCost, hardwareCost, quantity, cPackageId);
                                                                            installationChargeDao.insertCharge(installationCharge1);
                                                                            installationCharges.add(installationCharge1);
                                                                        }
                                                                    }
                                                                }


                                                                TvPackage tvPackage = new TvPackage(packageId, title, price, extraCharge, pricePerDay, displayPriceIn, description, image, categoryId, title, hdQuantity, sdQuantity, 0, slug,
                                                                        installationCharges, rechargeBonuses);
                                                                PackageDao packageDao = new PackageDao(getActivity());
                                                                packageDao.deleteById(tvPackage.getId());
                                                                packageDao.insert(tvPackage);
                                                            } else {
                                                                packageId = 0;
                                                                sdQuantity = 0;
                                                                hdQuantity = 0;
                                                            }
                                                            String profilePhoto = "";
                                                            if (res.has("profile_picture")) {
                                                                profilePhoto = res.get("profile_picture").getAsString();
                                                            }
                                                            String email = "";
                                                            if (res.has("email")) {
                                                                email = res.get("email").getAsString();
                                                            }
                                                            String phoneNo = "";
                                                            if (res.has("phone_no")) {
                                                                phoneNo = res.get("phone_no").getAsString();
                                                            }
                                                            boolean creditEnabled = false;
                                                            if (res.has("credit_enabled") && !res.get("credit_enabled").isJsonNull()) {
                                                                creditEnabled = res.get("credit_enabled").getAsBoolean();
                                                            }
                                                            String creditEnabledDate = "";
                                                            if (res.has("credit_enabled_date") && !res.get("credit_enabled_date").isJsonNull()) {
                                                                creditEnabledDate = res.get("credit_enabled_date").getAsString();
                                                            }

                                                            final CustomerInfo customerInfo = new CustomerInfo(rtn1, rtn2, rtn3, name, packageName, balance,
                                                                    expiryDate, region, zone, district, municipality, customerType, customerStatus,
                                                                    customerId, isRtn, isDealer, mobileNumber, sdQuantity, hdQuantity, packageId, profilePhoto,
                                                                    email, phoneNo, customerQuantity, creditEnabled, creditEnabledDate,additionalCustomers);
                                                            SessionPrefs.saveCustomerInfo(getActivity(), customerInfo);
                                                            dashboardDataLayout.setVisibility(View.VISIBLE);
                                                            dashboardCoordinator.setVisibility(View.VISIBLE);
                                                            showCustomerInfo(customerInfo);
                                                            break user_info;
                                                        }
                                                    } else if (!res.get("success").getAsBoolean()) {
                                                        alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                                .setMessage(res.get("message").getAsString())
                                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }).create();
                                                    } else {
                                                        break user_info;
                                                    }
                                                    alertDialog.show();
                                                    break user_info;
                                                }
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                                AppLog.log(TAG, " customer profile");
                                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(getString(R.string.message_something_went_wrong))
                                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();
                                            }
                                        }

                                    }
                                    // This flag is set under the same rule as in
                                    // loadCustomerProfile. Either profile variant counts as the
                                    // customer half of the loading-dialog pair.
                                    customerLoaded = true;
                                    if (packagesLoaded) {
                                        loadingDialog.dismiss();


                                    }
                                }
                            }
                        });
            } else {
                showNoInternetDialog();
                Toast.makeText(getActivity(), getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows points_earned as an integer. A missing key, a transport error, a null body or a parse
     * exception resets the counter to "0". When offline, no request is made and the last value
     * stays on screen.
     */
    private void loadRewardPoints() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                Ion.with(getActivity())
                        .load(ApiEndpoints.REWARD_POINTS)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject response) {
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (e == null) {
                                        if (response != null) {
                                            try {
                                                AppLog.log(TAG, "result:: reward:: " + response.toString());
                                                if (response.has("points_earned")) {
                                                    int rewardPoints = response.get("points_earned").getAsInt();
                                                    rewardTextView.setText(String.valueOf(rewardPoints));
                                                    return;
                                                } else {
                                                    rewardTextView.setText("0");
                                                    return;
                                                }
                                            } catch (JsonParseException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    } else {
                                        e.printStackTrace();
                                    }
                                    rewardTextView.setText("0");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Renders a parsed profile into the header, package, expiry and credit views. It returns at
     * once for a null profile or a detached fragment. Fields with missing values usually keep
     * their previous text rather than being cleared.
     */
    private void showCustomerInfo(CustomerInfo customerInfo) {
        if (customerInfo == null || getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        // The picture loads asynchronously into both avatars. A failed load leaves their current
        // images, and the callback does not check again whether the fragment is attached.
        if (!TextUtils.isEmpty(customerInfo.getProfilePicture())) {
            Ion.with(getActivity())
                    .load(customerInfo.getProfilePicture())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            if (e == null) {
                                userProfileImage.setImageBitmap(bitmap);
                                toolbarUserProfileImage.setImageBitmap(bitmap);
                            }
                        }
                    });
        }
        if (!TextUtils.isEmpty(customerInfo.getName())) {
            // split(" ")[0] keeps the text before the first space, so "First Last" gives "First".
            // A name that starts with a space yields an empty first name.
            String s = customerInfo.getName().split(" ")[0];
            firstNameText.setText(s);
            fullNameText.setText(customerInfo.getName());
            AppLog.log(TAG, "name:: " + customerInfo.getName());
        } else {
            String notAvailable = getString(R.string.text_NA);
            fullNameText.setText(notAvailable);
            firstNameText.setText(notAvailable);
        }

        // This code only ever sets the connection count to VISIBLE, so once shown it stays visible
        // even if a later profile reports no quantity.
        if (customerInfo.getQuantity() > 0) {
            multiTvNoText.setVisibility(View.VISIBLE);
            multiTvNoText.setText(String.format(Locale.getDefault(), "No. of Connections: %d", customerInfo.getQuantity()));
        }

        // The customer id and package name are written only when present. A zero id or an empty
        // name keeps the previous text.
        if (customerInfo.getCustomerId() > 0) {
            customerIdText.setText(String.format("Customer ID: %s", String.valueOf(customerInfo.getCustomerId())));
        }
        if (!TextUtils.isEmpty(customerInfo.getPackageName())) {
            packageNameText.setText(customerInfo.getPackageName());
        }
        // The package is read from the local PackageDao, which the profile loaders refresh before
        // calling here. It is read only when it differs from currentPackage, so repeated renders
        // of the same plan skip the database.
        if (currentPackage == null || currentPackage.getId() != customerInfo.getPackageId()) {
            PackageDao packageDao = new PackageDao(getActivity());
            currentPackage = packageDao.findById(customerInfo.getPackageId());
        }
        // Channel counts are always written, so a profile without a package shows both counts as
        // 0.
        sdChannelsText.setText(String.valueOf(String.format(getString(R.string.text_sd_count),
                customerInfo.getSdCount())));
        hdChannelsText.setText(String.valueOf(String.format(getString(R.string.text_hd_count),
                customerInfo.getHdCount())));
        String rate;
        if (currentPackage != null) {
            // One connection shows the plain monthly price; 500 gives "NRs.500 per month". Several
            // connections with a positive extra charge add that charge once for each additional
            // TV: price 500, charge 200 and 3 TVs give 500 + 200 x 2 = 900, shown with the
            // breakdown. Zero connections, or several with no extra charge, set no rate. Each rate
            // text that is set is also saved as the monthly price.
            if (customerInfo.getQuantity() == 1) {
                rate = String.format("NRs.%s per month", String.valueOf(currentPackage.getPrice()));
                packageRateText.setText(rate);

                SessionPrefs.setMonthlyPrice(getActivity(),rate);


            } else if (customerInfo.getQuantity() > 1) {
                int priceperTv = currentPackage.getPackageExtraCharge();
                if (priceperTv > 0) {
                    int ownCharge = priceperTv * (customerInfo.getQuantity() - 1);
                    int finalOwnCharge = currentPackage.getPrice() + ownCharge;
                    rate = String.format(Locale.getDefault(), "NRs.%s per month \n(%s + (%s x %d))", String.valueOf(finalOwnCharge), String.valueOf(currentPackage.getPrice()),
                            String.valueOf(priceperTv), (customerInfo.getQuantity() - 1));
                    packageRateText.setText(rate);
                    SessionPrefs.setMonthlyPrice(getActivity(),rate);

                }
            }
        }else {
            // Without a local package row, the last saved rate string is shown instead. An empty
            // saved value leaves the field untouched.
            String monthly_price = SessionPrefs.getMonthlyPrice(getActivity());
            if (!TextUtils.isEmpty(monthly_price))
                packageRateText.setText(monthly_price);
        }

        // An empty expiry date skips the date, the ring and the days-left text, so they keep their
        // previous values.
        if (!TextUtils.isEmpty(customerInfo.getExpiryDate())) {
            expiryDateText.setText(String.format("%s", (DateFormatter.formatDate(customerInfo.getExpiryDate()))));


            // More than 365 days pins the ring at 20 and still prints the count. Zero days or
            // fewer hides the days-left label, prints the customer status and empties the ring.
            // Otherwise the ring shows the share of a year, truncated: 73 days gives 20 and 200
            // days gives 54.
            long daysLeft = DateFormatter.getDaysUntil(customerInfo.getExpiryDate());
            AppLog.log(TAG, "daysLeft::" + daysLeft);
            if (daysLeft > 365) {
                circularSeekBar.setProgress(20);
                daysLeftLabel.setVisibility(View.VISIBLE);
                daysRemainingText.setText(String.valueOf(daysLeft));
            } else if (daysLeft <= 0) {
                daysLeftLabel.setVisibility(View.GONE);
                daysRemainingText.setText(customerInfo.getCustomerStatus());
                circularSeekBar.setProgress(0);
            } else {
                daysLeftLabel.setVisibility(View.VISIBLE);
                circularSeekBar.setProgress((int) ((daysLeft / 365f) * 100));
                daysRemainingText.setText(String.valueOf(daysLeft));
            }
        }

        // An active plan hides the recharge button and shows the credit card. Either credit view
        // requires the status to equal "Prepaid Off", ignoring case. With credit enabled, the
        // countdown shows. With credit not enabled, the get-credit button shows. Any other status
        // hides the card and brings back recharge. An inactive plan always shows recharge.
        if (DateFormatter.isActive(customerInfo.getExpiryDate())) {
            rechargeButton.setVisibility(View.GONE);
            getCreditCard.setVisibility(View.VISIBLE);
            if (customerInfo.isCreditEnabled() && customerInfo.getCustomerStatus().equalsIgnoreCase("Prepaid Off")) {
                getCreditButton.setVisibility(View.GONE);
                creditLayout.setVisibility(View.VISIBLE);
                long daysSinceCredit = DateFormatter.getDaysSince(customerInfo.getCreditEnabledDate());
                AppLog.log(TAG, "daysLeft::" + daysSinceCredit);
                AppLog.log(TAG, "daysLeft::" + customerInfo.getCreditEnabledDate());
                // credit lasts three days from the credit enabled date
                if (daysSinceCredit <= 3) {
                    // Remaining credit days are 3 minus the days since credit was enabled, drawn
                    // as a percentage. 0 days since gives 3 left and 100, 1 gives 2 left and 66
                    // after truncation, and 2 gives 1 left and 33. Only that last case uses the
                    // singular "day". Beyond 3 days the bar and the text both read 0.
                    long daysLeft = 3 - (daysSinceCredit);
                    float progress = ((100 * daysLeft) / 3f);

                    AppLog.log(TAG, "progress::" + progress);
                    daysLeftSeekBar.setProgress((int) progress);
                    if (daysSinceCredit == 2) {
                        daysLeftText.setText(String.format(Locale.getDefault(), "%d day left", (int) daysLeft));
                        AppLog.log(TAG, "daysLeft::" + String.format(Locale.getDefault(), "%d day left", (int) daysLeft));
                    } else {
                        daysLeftText.setText(String.format(Locale.getDefault(), "%d days left", (int) daysLeft));
                        AppLog.log(TAG, "daysLeft::" + String.format(Locale.getDefault(), "%d days left", (int) daysLeft));
                    }
                } else {
                    daysLeftSeekBar.setProgress(0);
                    daysLeftText.setText(String.format(Locale.getDefault(), "%d days left", 0));
                }

            } else if (!customerInfo.isCreditEnabled() && customerInfo.getCustomerStatus().equalsIgnoreCase("Prepaid Off")) {
                getCreditButton.setVisibility(View.VISIBLE);
                creditLayout.setVisibility(View.GONE);
            } else {
                getCreditCard.setVisibility(View.GONE);
                rechargeButton.setVisibility(View.VISIBLE);
            }

        } else {
            getCreditCard.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces packageList with the given list and lays out the slots by its size. Three or more
     * packages fill two slots and keep the more link clickable. Exactly two hide the more link.
     * One shows only slot one and keeps slot two's space by making it INVISIBLE. An empty list
     * hides the whole card. Listeners are attached only to slots that have a package.
     */
    private void showUpgradePackages(List<TvPackage> packages) {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        AppLog.log(TAG, "updateUpgradePackageOptionsUi::" + packages.size());
        upgradePackagesCard.setVisibility(View.VISIBLE);
        // The list is kept by reference, so the slot click handlers put exactly these objects into
        // their extras.
        packageList = packages;
        if (packages.size() > 2) {
            showUpgradePackageOne();
            showUpgradePackageTwo();
            upgradePackageMoreLayout.setOnClickListener(this);
            upgradePackage1Layout.setOnClickListener(this);
            upgradePackage2Layout.setOnClickListener(this);
        } else if (packages.size() == 2) {
            upgradePackageMoreLayout.setVisibility(View.GONE);
            showUpgradePackageOne();
            showUpgradePackageTwo();
            upgradePackage1Layout.setOnClickListener(this);
            upgradePackage2Layout.setOnClickListener(this);
        } else if (packages.size() == 1) {
            showUpgradePackageOne();
            upgradePackage1Layout.setVisibility(View.VISIBLE);
            upgradePackage2Layout.setVisibility(View.INVISIBLE);
            upgradePackageMoreLayout.setVisibility(View.GONE);
            upgradePackage1Layout.setOnClickListener(this);
        } else {
            upgradePackagesCard.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the session token to the fingerprint-login endpoint after a successful biometric
     * check. Status 200 stores the returned "data" string as fingerprint data, saves it with the
     * flag set to true and logs the saved values. Status 401 and any other status show the
     * server's message. A missing status or a parse exception shows the generic alert.
     */
    private void authenticateCustomer() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                loadingDialog.show();
                AppLog.log(TAG, "url to connect::" + ApiEndpoints.CUSTOMER_PROFILE);
                Ion.with(getActivity())
                        .load(ApiEndpoints.FINGERPRINT_LOGIN)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .asJsonObject()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonObject>>() {
                            @Override
                            public void onCompleted(Exception e, Response<JsonObject> response) {
                                // The dialog is dismissed before the attached check, so it closes
                                // even when the reply arrives after the fragment has left.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (e != null || response == null) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            AppLog.log(TAG, "e not null");
                                        }
                                        if (response == null) {
                                            AppLog.log(TAG, "response null");
                                        }
                                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(getString(R.string.message_something_went_wrong))
                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                                    } else {
                                        // A response with no parsed body returns without any
                                        // message. The dialog has already been dismissed by this
                                        // point.
                                        if (response.getResult() == null) {
                                            return;
                                        }
                                        try {
                                            JsonObject res = response.getResult();
                                            String token;
                                            AppLog.log(TAG, "login response::" + response.getResult().toString());
                                            if (res.get("status").getAsInt() == 200) {
                                                token = res.get("data").getAsString();
                                                SessionPrefs.setFingerPrintData(getActivity(),token);
                                                saveCustomerCredentials(SessionPrefs.getFingerPrintsData(getActivity()), true);
                                                loadSavedCredentials();
                                                return;
                                            } else if (res.get("status").getAsInt() == 401) {
                                                new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                                        .setMessage(res.get("message").getAsString())
                                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();
                                            } else {
                                                new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                                                        .setMessage(res.get("message").getAsString())
                                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                            AppLog.log(TAG, " customer profile");
                                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(getString(R.string.message_something_went_wrong))
                                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    }).create().show();
                                        }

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
     * Loads the generic upgrade list with only the session token, rewrites the local upgrade cache
     * and shows the result. On any failure it falls back to the cached list and shows an alert.
     * When offline it shows the cache at once, without showing the loading dialog and without
     * setting packagesLoaded.
     */
    private void loadUpgradePackages() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                loadingDialog.show();
                AppLog.log(TAG, "url to connect::" + ApiEndpoints.UPGRADE_PACKAGES);
                Ion.with(getActivity())
                        .load(ApiEndpoints.UPGRADE_PACKAGES)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .asJsonObject()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonObject>>() {
                            @Override
                            public void onCompleted(Exception exception, Response<JsonObject> response) {
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    upgrade_packages:
                                    {
                                        if (exception == null) {
                                            if (response != null) {
                                                try {
                                                    JsonObject res = response.getResult();
                                                    AppLog.log(TAG, "response::" + res.toString());
                                                    FrameLayout upgradePackageLayout;
                                                    // A reply whose "success" is true and that has a
                                                    // "packages" array is rendered and leaves through
                                                    // break upgrade_packages. A true "success" without
                                                    // packages, or a false "success", hides the card. A
                                                    // missing "success" key or a null body throws into
                                                    // the catch.
                                                    if (res.get("success").getAsBoolean()) {
                                                        String packageName;
                                                        int price;
                                                        float pricePerDay;
                                                        String description;
                                                        String image;
                                                        int sdCount;
                                                        int hdCount;
                                                        int categoryId;
                                                        String slug;
                                                        int displayPriceIn;

                                                        List<TvPackage> packages = new ArrayList<>();
                                                        if (res.has("packages")) {
                                                            JsonArray packagesJson = res.getAsJsonArray("packages");
                                                            TvPackage upgradePackage;
                                                            UpgradePackageDao upgradePackageDao = new UpgradePackageDao(getActivity());
                                                            // The whole upgrade cache is cleared before parsing.
                                                            // If an entry throws partway through,
                                                            // showCachedPackages in the catch shows only the
                                                            // packages inserted before the failure.
                                                            upgradePackageDao.deletePackages();
                                                            for (int a = 0; a < packagesJson.size(); a++) {
                                                                // JSON null entries are skipped, so the shown list
                                                                // can be shorter than the array.
                                                                if (!packagesJson.get(a).isJsonNull()) {
                                                                    JsonObject packageObject = packagesJson.get(a).getAsJsonObject();
                                                                    int packageId = packageObject.get("id").getAsInt();
                                                                    packageName = packageObject.get("title").getAsString();
                                                                    price = packageObject.get("price").getAsInt();
                                                                    // Unlike the profile loaders, the per-day price here
                                                                    // comes from the server's price_per_day field rather
                                                                    // than being derived from price.
                                                                    pricePerDay = packageObject.get("price_per_day").getAsFloat();
                                                                    description = packageObject.get("description").getAsString();
                                                                    image = packageObject.get("image").getAsString();
                                                                    slug = packageObject.get("slug").getAsString();
                                                                    displayPriceIn = packageObject.get("display_price_in").getAsInt();
                                                                    AppLog.log(TAG, "display price in:: " + displayPriceIn);
                                                                    sdCount = packageObject.has("sd_count") ? packageObject.get("sd_count").getAsInt() : 0;
                                                                    hdCount = packageObject.has("hd_count") ? packageObject.get("hd_count").getAsInt() : 0;
                                                                    categoryId = packageObject.has("category_id") ? packageObject.get("category_id").getAsInt() : 0;
                                                                    int extraCharge = 0;

                                                                    if (packageObject.has("extra_charge") && !packageObject.get("extra_charge").isJsonNull()) {
                                                                        extraCharge = packageObject.get("extra_charge").getAsInt();
                                                                    }

                                                                    List<Bonus> rechargeBonuses1 = new ArrayList<>();
                                                                    if (packageObject.has("bonuses")) {
                                                                        JsonArray rechargeBonusArray = packageObject.getAsJsonArray("bonuses");
                                                                        RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                                                                        rechargeBonusDao.deleteByPackage(packageId);
                                                                        int rechargeValue;
                                                                        int bonusValue;
                                                                        float withRecharge;
                                                                        for (int b = 0; b < rechargeBonusArray.size(); b++) {
                                                                            JsonObject rechargeBonus = rechargeBonusArray.get(b).getAsJsonObject();
                                                                            bonusValue = rechargeBonus.get("bonus").getAsInt();
                                                                            rechargeValue = rechargeBonus.get("recharge_value").getAsInt();
                                                                            withRecharge = rechargeBonus.get("with_recharge").getAsFloat();
                                                                            Bonus bonus = new Bonus(rechargeValue, bonusValue, withRecharge, packageId);
                                                                            rechargeBonusDao.insertBonus(bonus);
                                                                            rechargeBonuses1.add(bonus);
                                                                        }
                                                                    }

                                                                    if (packageObject.has("groups")) {
                                                                        JsonArray groupArray = packageObject.getAsJsonArray("groups");
                                                                        ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                                                                        channelGroupDao.deleteGroups(categoryId, packageId);
                                                                        if (groupArray.size() > 0) {
                                                                            int id;
                                                                            String title;
                                                                            for (int b = 0; b < groupArray.size(); b++) {
                                                                                JsonObject groupJson = groupArray.get(b).getAsJsonObject();
                                                                                id = groupJson.get("id").getAsInt();
                                                                                title = groupJson.get("title").getAsString();
                                                                                PackageGroup packageGroup = new PackageGroup(id, title, categoryId, packageId);
                                                                                channelGroupDao.insertGroup(packageGroup);
                                                                            }
                                                                        }

                                                                    }

                                                                    List<InstallationCharge> installationCharges1 = new ArrayList<>();
                                                                    if (packageObject.has("installation_charge")) {
                                                                        JsonArray installationChargeArray = packageObject.getAsJsonArray("installation_charge");
                                                                        InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                                                        installationChargeDao.deleteByPackage(packageId);
                                                                        if (installationChargeArray.size() > 0) {
                                                                            int packageId1 = packageId;
                                                                            for (int c = 0; c < installationChargeArray.size(); c++) {
                                                                                JsonObject installationCharge = installationChargeArray.get(c).getAsJsonObject();
                                                                                int id = installationCharge.get("id").getAsInt();
                                                                                int installationCost = installationCharge.get("installation_cost").getAsInt();
                                                                                int hardwareCost = installationCharge.get("hardware_cost").getAsInt();
                                                                                int quantity = installationCharge.get("quantity").getAsInt();
                                                                                if (installationCharge.has("package_id")) {
                                                                                    packageId1 = installationCharge.get("package_id").getAsInt();
                                                                                }
                                                                                InstallationCharge installationCharge1 = new InstallationCharge(id, installationCost, hardwareCost, quantity, packageId1);
                                                                                installationChargeDao.insertCharge(installationCharge1);
                                                                                installationCharges1.add(installationCharge1);
                                                                            }
                                                                        }
                                                                    }

                                                                    // Upgrade entries are stored with a discount of 0
                                                                    // and added in array order. That order decides which
                                                                    // package appears in slot one and which in slot two.
                                                                    int discount = 0;
                                                                    upgradePackage = new TvPackage(packageId, packageName, price,extraCharge, pricePerDay, displayPriceIn, description, image, categoryId, packageName,
                                                                            hdCount, sdCount, discount, slug, installationCharges1, rechargeBonuses1);
                                                                    upgradePackageDao.insertPackage(upgradePackage);
                                                                    packages.add(upgradePackage);
                                                                }
                                                            }
                                                            showUpgradePackages(packages);
                                                            break upgrade_packages;
                                                        }
                                                        // CardView extends FrameLayout, so the card fits the
                                                        // FrameLayout variable that is used to hide it
                                                        // below.
                                                        upgradePackageLayout = upgradePackagesCard;
                                                    } else {
                                                        AppLog.log(TAG, "message:: " + res.get("message"));
                                                        upgradePackageLayout = upgradePackagesCard;
                                                    }
                                                    upgradePackageLayout.setVisibility(View.GONE);
                                                } catch (Exception e) {
                                                    showCachedPackages();
                                                    e.printStackTrace();
                                                    if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                                .setMessage(getString(R.string.message_something_went_wrong))
                                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }).create().show();
                                                    }
                                                }
                                            } else {
                                                // A null response and a transport exception are
                                                // handled alike: the cached list is shown first,
                                                // then the generic alert.
                                                showCachedPackages();
                                                AppLog.log(TAG, "response null");
                                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                            .setMessage(getString(R.string.message_something_went_wrong))
                                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create().show();
                                                }
                                            }
                                        } else {
                                            showCachedPackages();
                                            exception.printStackTrace();
                                            AppLog.log(TAG, "e not null");
                                            if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(getString(R.string.message_something_went_wrong))
                                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();
                                            }
                                        }
                                    }
                                    // Set after every outcome once the attached check has passed.
                                    // The profile callbacks check this flag before closing the
                                    // shared dialog.
                                    packagesLoaded = true;
                                    if (customerLoaded) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }
                        });
            } else {
                showCachedPackages();
            }
        }
    }

    /**
     * Uses the same parsing, caching and fallbacks as loadUpgradePackages. The only difference is
     * the extra customer_id taken from the stored profile. onViewCreated picks this variant when a
     * non-zero customer id is stored.
     */
    private void loadUpgradePackagesForCustomer() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                loadingDialog.show();
                AppLog.log(TAG, "url to connect::" + ApiEndpoints.UPGRADE_PACKAGES);
                Ion.with(getActivity())
                        .load(ApiEndpoints.UPGRADE_PACKAGES)
                        .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                        .setBodyParameter("customer_id", String.valueOf(SessionPrefs.getCustomerInfo(getContext()).getCustomerId()))
                        .asJsonObject()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonObject>>() {
                            @Override
                            public void onCompleted(Exception exception, Response<JsonObject> response) {
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    upgrade_packages:
                                    {
                                        if (exception == null) {
                                            if (response != null) {
                                                try {
                                                    JsonObject res = response.getResult();
                                                    AppLog.log(TAG, "response::" + res.toString());
                                                    FrameLayout upgradePackageLayout;
                                                    if (res.get("success").getAsBoolean()) {
                                                        String packageName;
                                                        int price;
                                                        float pricePerDay;
                                                        String description;
                                                        String image;
                                                        int sdCount;
                                                        int hdCount;
                                                        int categoryId;
                                                        String slug;
                                                        // The parsing below mirrors loadUpgradePackages step
                                                        // for step, including clearing the whole upgrade
                                                        // cache first. Changes to the package format have to
                                                        // be applied in both methods.
                                                        List<TvPackage> packages = new ArrayList<>();
                                                        if (res.has("packages")) {
                                                            JsonArray packagesJson = res.getAsJsonArray("packages");
                                                            TvPackage upgradePackage;
                                                            UpgradePackageDao upgradePackageDao = new UpgradePackageDao(getActivity());
                                                            upgradePackageDao.deletePackages();
                                                            for (int a = 0; a < packagesJson.size(); a++) {
                                                                if (!packagesJson.get(a).isJsonNull()) {
                                                                    JsonObject packageObject = packagesJson.get(a).getAsJsonObject();
                                                                    int packageId = packageObject.get("id").getAsInt();
                                                                    packageName = packageObject.get("title").getAsString();
                                                                    price = packageObject.get("price").getAsInt();
                                                                    pricePerDay = packageObject.get("price_per_day").getAsFloat();
                                                                    description = packageObject.get("description").getAsString();
                                                                    image = packageObject.get("image").getAsString();
                                                                    slug = packageObject.get("slug").getAsString();
                                                                    int displayPriceIn = packageObject.get("display_price_in").getAsInt();
                                                                    AppLog.log(TAG, "display price in:: " + displayPriceIn);
                                                                    sdCount = packageObject.has("sd_count") ? packageObject.get("sd_count").getAsInt() : 0;
                                                                    hdCount = packageObject.has("hd_count") ? packageObject.get("hd_count").getAsInt() : 0;
                                                                    categoryId = packageObject.has("category_id") ? packageObject.get("category_id").getAsInt() : 0;
                                                                    int extraCharge = 0;

                                                                    if (packageObject.has("extra_charge") && !packageObject.get("extra_charge").isJsonNull()) {
                                                                        extraCharge = packageObject.get("extra_charge").getAsInt();
                                                                    }

                                                                    List<Bonus> rechargeBonuses1 = new ArrayList<>();
                                                                    if (packageObject.has("bonuses")) {
                                                                        JsonArray rechargeBonusArray = packageObject.getAsJsonArray("bonuses");
                                                                        RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(getActivity());
                                                                        rechargeBonusDao.deleteByPackage(packageId);
                                                                        int rechargeValue;
                                                                        int bonusValue;
                                                                        float withRecharge;
                                                                        for (int b = 0; b < rechargeBonusArray.size(); b++) {
                                                                            JsonObject rechargeBonus = rechargeBonusArray.get(b).getAsJsonObject();
                                                                            bonusValue = rechargeBonus.get("bonus").getAsInt();
                                                                            rechargeValue = rechargeBonus.get("recharge_value").getAsInt();
                                                                            withRecharge = rechargeBonus.get("with_recharge").getAsFloat();
                                                                            Bonus bonus = new Bonus(rechargeValue, bonusValue, withRecharge, packageId);
                                                                            rechargeBonusDao.insertBonus(bonus);
                                                                            rechargeBonuses1.add(bonus);
                                                                        }
                                                                    }

                                                                    if (packageObject.has("groups")) {
                                                                        JsonArray groupArray = packageObject.getAsJsonArray("groups");
                                                                        ChannelGroupDao channelGroupDao = new ChannelGroupDao(getActivity());
                                                                        channelGroupDao.deleteGroups(categoryId, packageId);
                                                                        if (groupArray.size() > 0) {
                                                                            int id;
                                                                            String title;
                                                                            for (int b = 0; b < groupArray.size(); b++) {
                                                                                JsonObject groupJson = groupArray.get(b).getAsJsonObject();
                                                                                id = groupJson.get("id").getAsInt();
                                                                                title = groupJson.get("title").getAsString();
                                                                                PackageGroup packageGroup = new PackageGroup(id, title, categoryId, packageId);
                                                                                channelGroupDao.insertGroup(packageGroup);
                                                                            }
                                                                        }

                                                                    }

                                                                    List<InstallationCharge> installationCharges1 = new ArrayList<>();
                                                                    if (packageObject.has("installation_charge")) {
                                                                        JsonArray installationChargeArray = packageObject.getAsJsonArray("installation_charge");
                                                                        InstallationChargeDao installationChargeDao = new InstallationChargeDao(getActivity());
                                                                        installationChargeDao.deleteByPackage(packageId);
                                                                        if (installationChargeArray.size() > 0) {
                                                                            int packageId1 = packageId;
                                                                            for (int c = 0; c < installationChargeArray.size(); c++) {
                                                                                JsonObject installationCharge = installationChargeArray.get(c).getAsJsonObject();
                                                                                int id = installationCharge.get("id").getAsInt();
                                                                                int installationCost = installationCharge.get("installation_cost").getAsInt();
                                                                                int hardwareCost = installationCharge.get("hardware_cost").getAsInt();
                                                                                int quantity = installationCharge.get("quantity").getAsInt();
                                                                                if (installationCharge.has("package_id")) {
                                                                                    packageId1 = installationCharge.get("package_id").getAsInt();
                                                                                }
                                                                                InstallationCharge installationCharge1 = new InstallationCharge(id, installationCost, hardwareCost, quantity, packageId1);
                                                                                installationChargeDao.insertCharge(installationCharge1);
                                                                                installationCharges1.add(installationCharge1);
                                                                            }
                                                                        }
                                                                    }

                                                                    int discount = 0;
                                                                    upgradePackage = new TvPackage(packageId, packageName, price,extraCharge, pricePerDay, displayPriceIn, description, image, categoryId, packageName,
                                                                            hdCount, sdCount, discount, slug, installationCharges1, rechargeBonuses1);
                                                                    upgradePackageDao.insertPackage(upgradePackage);
                                                                    packages.add(upgradePackage);
                                                                }
                                                            }
                                                            showUpgradePackages(packages);
                                                            break upgrade_packages;
                                                        }
                                                        upgradePackageLayout = upgradePackagesCard;
                                                    } else {
                                                        AppLog.log(TAG, "message:: " + res.get("message"));
                                                        upgradePackageLayout = upgradePackagesCard;
                                                    }
                                                    upgradePackageLayout.setVisibility(View.GONE);
                                                } catch (Exception e) {
                                                    showCachedPackages();
                                                    e.printStackTrace();
                                                    if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                                .setMessage(getString(R.string.message_something_went_wrong))
                                                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }).create().show();
                                                    }
                                                }
                                            } else {
                                                showCachedPackages();
                                                AppLog.log(TAG, "response null");
                                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                            .setMessage(getString(R.string.message_something_went_wrong))
                                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create().show();
                                                }
                                            }
                                        } else {
                                            showCachedPackages();
                                            exception.printStackTrace();
                                            AppLog.log(TAG, "e not null");
                                            if (getActivity() != null && !isRemoving() && !isDetached()) {
                                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(getString(R.string.message_something_went_wrong))
                                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();
                                            }
                                        }
                                    }
                                    // This flag is set under the same rule as in
                                    // loadUpgradePackages, so either package variant completes the
                                    // package half of the loading-dialog pair.
                                    packagesLoaded = true;
                                    if (customerLoaded) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }
                        });
            } else {
                showCachedPackages();
            }
        }
    }

    /**
     * Renders whatever the upgrade cache holds. That can be an empty list, which hides the card,
     * or the partial result of an interrupted parse.
     */
    private void showCachedPackages() {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        showUpgradePackages(new UpgradePackageDao(getActivity()).getPackages());
    }

    /**
     * Loads the clockwise refresh animation and makes it repeat without end. The sync and refresh
     * icons stop it with clearAnimation when their requests return.
     */
    private void loadRotateAnimation() {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        refreshAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.clockwise_refresh);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Shares a plain-text store link, built from this app's package name, through a chooser. Any
     * exception while building or starting the Intent becomes a toast, provided the fragment is
     * still attached.
     */
    private void inviteFriends() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            if (getActivity() != null && !isRemoving() && !isDetached()) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("Try this app: https://play.google.com/store/apps/details?id=%s",
                        getActivity().getApplicationContext().getPackageName()));
                startActivity(Intent.createChooser(sendIntent, "Invite via"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null && !isRemoving() && !isDetached()) {
                Toast.makeText(getActivity(), "Could not invite user", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
