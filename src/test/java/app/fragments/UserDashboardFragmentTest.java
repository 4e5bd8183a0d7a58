/*
 * Robolectric scenarios for the logged-in dashboard, each run against a fresh stub server whose
 * state the tests edit before or during a step. The tests start from the launcher, log in through
 * the login screen, and check both what is shown and what the server recorded. Robolectric records
 * started activities without launching them. The helpers therefore build each next activity from
 * the captured intent and hand its result back with receiveResult. Shared helpers cover opening
 * the app, logging in, reading the HD package list, and picking and cropping a gallery picture.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.CustomerInfoActivity;
import com.priviren.dishhome.activities.DashboardActivity;
import com.priviren.dishhome.activities.LoginActivity;
import com.priviren.dishhome.activities.MyCredentialActivity;
import com.priviren.dishhome.activities.SplashActivity;
import com.priviren.dishhome.activities.TvPackagesActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.dao.PackageDao;
import app.prefs.SessionPrefs;
import stubserver.StubServer;
import testsupport.ShadowImageViewUri;
import testsupport.Steps;

// The logged-in home, as DashboardFragment switches to it after the login (UserDashboardFragment.newInstance()),
// in the DashboardActivity the launcher opens.
@RunWith(RobolectricTestRunner.class)
public class UserDashboardFragmentTest {
    /**
     * Replaced before every test, so changes one test makes to customers on the server do not
     * reach another.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
    }

    @Test
    public void logInAndSeeMyAccountThenSyncAndRefreshTheSignal() {
        View home = dashboardAfterLogIn("1100001", "ram@1234").getView();
        // Waits for both the customer id and a package name, so the profile and the package data
        // have both arrived before the text is checked.
        waitUntil(() -> visibleText(home).contains("Customer ID: 1100001") && visibleText(home).contains("HD Premium"));
        String shown = visibleText(home);
        // The whole visible text is the assertion message, so a failure shows what was on screen.
        // "Ram\n" requires the short name as a line of its own.
        assertTrue(shown, shown.contains("Ram\n") && shown.contains("Ram Bahadur Shrestha") && shown.contains("HD Lite")
                && shown.contains("120") && shown.contains("15 Jan, 2030"));

        // The points are raised on the server after the first load, so the reward can only show
        // 150 if the sync button fetches again.
        server.state().customer(1100001).addProperty("points_earned", 150);
        home.findViewById(R.id.ll_sync).performClick();
        TextView reward = home.findViewById(R.id.tv_reward);
        waitUntil(() -> reward.getText().toString().equals("150"));
        // Right after a sync the button is disabled. Advancing the main looper by five seconds
        // must re-enable it.
        assertFalse(home.findViewById(R.id.ll_sync).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(home.findViewById(R.id.ll_sync).isEnabled());

        home.findViewById(R.id.ll_refresh_signal).performClick();
        // The server marks the customer once a signal refresh is requested. The test then waits
        // for the success toast built from the app's own string resource.
        waitUntil(() -> server.state().customer(1100001).has("signal_refreshes"));
        waitUntil(() -> home.getContext().getString(R.string.message_refresh_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void getCreditWhileTheBoxIsSwitchedOff() {
        // Customer 1100004 is given an expiry date before login. The test then waits for the
        // get-credit button, which appears only after the dashboard has loaded.
        JsonObject gita = server.state().customer(1100004);
        gita.getAsJsonObject("customer_detail").addProperty("ExpiryDate", "2031-01-20T23:59:59");
        View home = dashboardAfterLogIn("1100004", "gita@2468").getView();
        View getCredit = home.findViewById(R.id.btn_get_credit);
        waitUntil(() -> getCredit.getVisibility() == View.VISIBLE);

        getCredit.performClick();
        waitUntil(() -> home.findViewById(R.id.ll_credit).getVisibility() == View.VISIBLE);
        // After the click the server records credit as enabled, the button is hidden, and the
        // credit panel and the toast with its three-day text appear.
        assertTrue(gita.get("credit_enabled").getAsBoolean());
        assertEquals(View.GONE, getCredit.getVisibility());
        assertEquals("You have 3 days of credit. Please recharge before it ends.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditTakenThirtyHoursAgoHasOneDayLeftInTheAfternoon() {
        TimeZone zone = TimeZone.getDefault();
        // Picks a fixed offset at which local time is now 3 pm. For example, at 10:00 UTC the
        // offset is 15 - 10 = 5, giving "GMT+05:00". At 00:00 UTC it is 15, and 15 - 24 = -9 gives
        // "GMT-09:00". Offsets therefore stay within -9 to +14. %+03d writes the sign and two
        // digits.
        int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour(); // a zone where it is now 3 pm
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        try {
            JsonObject gita = server.state().customer(1100004);
            gita.getAsJsonObject("customer_detail").addProperty("ExpiryDate", "2031-01-20T23:59:59");
            gita.addProperty("credit_enabled", true);
            // The credit start is written as local time without a zone, 30 hours before 3 pm,
            // which is 9 am the previous day. This fixes the case the expected "1 day left" is
            // checked against, whatever hour the test runs at.
            gita.addProperty("credit_enabled_date", LocalDateTime.now().minusHours(30).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            View home = dashboardAfterLogIn("1100004", "gita@2468").getView();
            waitUntil(() -> home.findViewById(R.id.ll_credit).getVisibility() == View.VISIBLE);
            assertEquals("1 day left", ((TextView) home.findViewById(R.id.tv_days_left)).getText().toString());
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void switchToALinkedCustomerAndUpgradeItFromTheMoreTile() {
        dashboardAfterLogIn("1100001", "ram@1234");
        MyCredentialActivity accounts = Robolectric.buildActivity(MyCredentialActivity.class).setup().get();
        RecyclerView customers = accounts.findViewById(R.id.rv_my_credentails);
        // The credentials screen lists one linked customer. Clicking its login swaps in a new
        // adapter, and the test uses that swap as the sign that the switch finished.
        waitUntil(() -> customers.getChildCount() == 1);
        RecyclerView.Adapter<?> before = customers.getAdapter();
        customers.getChildAt(0).findViewById(R.id.txt_my_credential_login).performClick();
        waitUntil(() -> customers.getAdapter() != before);
        // The app is opened again from the launcher, so the dashboard now loads as the linked
        // customer. Its first upgrade offer is then "Family SD".
        DashboardActivity start = openTheApp();
        waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.fl_dashboard) instanceof UserDashboardFragment);
        UserDashboardFragment dashboard = (UserDashboardFragment) start.getSupportFragmentManager().findFragmentById(R.id.fl_dashboard);
        View home = dashboard.getView();
        TextView offer = home.findViewById(R.id.tv_upgrade_package_name_1);
        waitUntil(() -> offer.getText().toString().equals("Family SD"));

        View more = home.findViewById(R.id.ll_upgrade_package_more);
        // With this customer the more tile is shown. Its click starts TvPackagesActivity for a
        // result, which the test builds from the captured intent.
        assertTrue(more.isShown());
        more.performClick();
        ShadowActivity host = shadowOf(start);
        Intent opened = host.getNextStartedActivityForResult().intent;
        TvPackagesActivity upgrades = Robolectric.buildActivity(TvPackagesActivity.class, opened).setup().get();
        RecyclerView list = upgrades.findViewById(R.id.rv_tv_packages);
        // The upgrade list holds three packages. Row 1's channel view is opened and the looper
        // idled before ordering.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.row_tv_view_channels).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        upgrades.findViewById(R.id.tv_order_now).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog is replaced by the order's answer dialog. The server then holds
        // package 3 for both customers, and the answer's positive button finishes the package
        // screen.
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals(3, server.state().customer(1100004).get("package_id").getAsInt());
        assertEquals(3, server.state().customer(1100001).get("package_id").getAsInt());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(upgrades::isFinishing);

        // Hands the finished screen's result to the dashboard's activity, as the system would. The
        // dashboard must then show the new current package, the next offer and the monthly rate,
        // with the more tile hidden.
        host.receiveResult(opened, shadowOf(upgrades).getResultCode(), shadowOf(upgrades).getResultIntent());
        TextView current = home.findViewById(R.id.tv_current_package_name);
        TextView rate = home.findViewById(R.id.tv_current_package_rate);
        waitUntil(() -> current.getText().toString().equals("HD Lite") && offer.getText().toString().equals("HD Premium")
                && !more.isShown());
        assertEquals("NRs.650 per month", rate.getText().toString());
    }

    @Test
    @Config(shadows = ShadowImageViewUri.class)
    public void myProfileShowsMyDetailsAndChangesMyPicture() throws Exception {
        // Package 4 is set on the server before login. The HD list below must show its per-day
        // figure as 33.3 and never as 33.0. The local database must hold only one row for it in
        // category 2.
        server.state().customer(1100001).addProperty("package_id", 4);
        UserDashboardFragment dashboard = dashboardAfterLogIn("1100001", "ram@1234");
        dashboard.getView().findViewById(R.id.ll_user_profile).performClick();
        ShadowActivity host = shadowOf(dashboard.getActivity());
        Intent openProfile = host.getNextStartedActivityForResult().intent;
        CustomerInfoActivity profile = Robolectric.buildActivity(CustomerInfoActivity.class, openProfile).setup().get();
        View page = profile.findViewById(R.id.fl_customer_info);
        waitUntil(() -> visibleText(page).contains("Customer ID: 1100001"));

        // The mobile number is changed on the server after the profile loaded. It can only appear
        // in My Details if that screen fetches the details again.
        server.state().customer(1100001).getAsJsonObject("customer_detail").addProperty("MoilebNumber", "9801234567");
        RecyclerView menu = page.findViewById(R.id.rv_customer_activity);
        assertEquals("My Details", ((TextView) menu.getChildAt(0).findViewById(R.id.txt_customer_activity)).getText().toString());
        menu.getChildAt(0).performClick();
        waitUntil(() -> profile.findViewById(R.id.li_detail_frag) != null && profile.findViewById(R.id.li_detail_frag).isShown());
        String details = visibleText(profile.findViewById(R.id.li_detail_frag));
        assertTrue(details, details.contains(": 9801234567") && details.contains("RTN-4410021") && details.contains(": 1100001"));
        String hd = hdPackages();
        assertTrue(hd, hd.contains("HD Premium\n33.3\nper day") && !hd.contains("33.0"));
        assertEquals("the profile's loads keep one row of its package", 1,
                new PackageDao(profile).findByCategory(2).stream().filter(p -> p.getId() == 4).count());
        profile.onBackPressed();
        // Back closes the details view, and idling lets that finish before the picture is tapped
        // on the profile page.
        shadowOf(Looper.getMainLooper()).idle();

        pickAndCropAPicture(profile);
        ShadowActivity shown = shadowOf(profile);
        String picture = server.state().customer(1100001).get("profile_picture").getAsString();
        // The server stores the uploaded picture under a URL. The 300×200 source must arrive as
        // 200×200.
        BufferedImage stored = ImageIO.read(new URL(picture));
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());

        // The profile's result goes to the dashboard's activity. The avatar must then be replaced
        // by a bitmap 200 pixels wide.
        host.receiveResult(openProfile, shown.getResultCode(), shown.getResultIntent());
        ImageView avatar = dashboard.getView().findViewById(R.id.iv_user_profile);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 200);
    }

    @Test
    @Config(shadows = ShadowImageViewUri.class)
    public void aProfileThatFailedToLoadStillOpensMyDetailsAndTakesAPicture() throws Exception {
        server.state().customer(1100001).addProperty("package_id", 4);
        openTheApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_customer_id)).setText("1100001");
        ((EditText) login.findViewById(R.id.et_password)).setText("ram@1234");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        // The server is taken down only while the profile is created, so its load fails and an
        // error alert shows. It is brought back in finally so the later steps and other tests
        // reach it.
        server.down();
        CustomerInfoActivity profile;
        try {
            profile = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.up();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RecyclerView menu = profile.findViewById(R.id.rv_customer_activity);
        // Even after the failed load, the first menu row still opens My Details with the customer
        // id. The HD list and the picture upload still work afterwards.
        menu.getChildAt(0).performClick();
        waitUntil(() -> profile.findViewById(R.id.li_detail_frag) != null && visibleText(profile.findViewById(R.id.li_detail_frag)).contains(": 1100001"));
        String hd = hdPackages();
        assertTrue(hd, hd.contains("HD Premium\n33.3\nper day") && !hd.contains("33.0"));
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        pickAndCropAPicture(profile);
    }

    @Test
    @Config(shadows = ShadowImageViewUri.class)
    public void aPhotoTakenWhileTheProfileWasRecreatedIsCroppedAndUploaded() throws Exception {
        UserDashboardFragment dashboard = dashboardAfterLogIn("1100001", "ram@1234");
        dashboard.getView().findViewById(R.id.ll_user_profile).performClick();
        Intent openProfile = shadowOf(dashboard.getActivity()).getNextStartedActivityForResult().intent;
        ActivityController<CustomerInfoActivity> controller = Robolectric.buildActivity(CustomerInfoActivity.class, openProfile).setup();
        waitUntil(() -> visibleText(controller.get().findViewById(R.id.fl_customer_info)).contains("Customer ID: 1100001"));
        controller.get().findViewById(R.id.iv_user_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // the system's prompt for storage, allowed: its answer comes to the activity
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Robolectric does not call back on permission requests, so the grant is set on the
        // application and the answer for request code 1007 is delivered to the activity directly.
        controller.get().onRequestPermissionsResult(1007, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent's output URI names the file under the external "Dish home" folder. The
        // test writes a 300×200 photo there, as a camera app would.
        File photo = new File(new File(Environment.getExternalStorageDirectory(), "Dish home"), output.getLastPathSegment());
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        // The profile is destroyed and recreated before the camera result arrives. The result goes
        // to the new instance, which must still know the output file to start the crop.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(controller.get()).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your profile picture has been changed."));
    }

    @Test
    public void enableFingerprintLoginOnTheDashboardThenLogInWithIt() {
        Context app = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        dashboardAfterLogIn("1100001", "ram@1234");
        Dialog sheet = null;
        // Takes the last BottomSheetDialog still showing among all dialogs shown so far.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BottomSheetDialog && d.isShowing()) {
                sheet = d;
            }
        }
        sheet.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the biometric prompt open, so there is a current session to
        // authenticate.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitUntil(() -> app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("fringerprintKey", false));
        String enrolled = server.state().customer(1100001).get("fingerprint_data").getAsString();
        // After enrolment the preference flag is set. The stored customer key equals the
        // fingerprint data the server recorded, and the sheet is closed.
        assertEquals(enrolled, app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("customeridKey", ""));
        assertFalse(sheet.isShowing());

        // Clearing the token logs out, so the login screen must offer the fingerprint option.
        SessionPrefs.clearAccessToken(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View finger = login.findViewById(R.id.li_finger_login);
        assertEquals(View.VISIBLE, finger.getVisibility());
        finger.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The fingerprint login must end with a new session token that the server maps to customer
        // 1100001.
        assertEquals(1100001L, server.state().customerForToken(SessionPrefs.getAccessToken(app)).get("id").getAsLong());
    }

    @Test
    public void ottRenewThenViewMyCredentials() {
        View home = dashboardAfterLogIn("1100001", "ram@1234").getView();
        waitUntil(() -> visibleText(home).contains("Customer ID: 1100001"));
        home.findViewById(R.id.ll_ott).performClick();
        Dialog ott = ShadowDialog.getLatestDialog();
        ott.findViewById(R.id.btn_renew).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // LocalDate.toString() gives yyyy-MM-dd. The renewal message and the server's stored
        // validity must both use the date 30 days from today.
        String until = LocalDate.now().plusDays(30).toString();
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your OTT service is renewed until " + until + "."));
        assertTrue(server.state().customer(1100001).get("ott_valid_until").getAsString().startsWith(until));
        // The OTT dialog closes once the renewal answer is shown. Its positive button is then
        // pressed to clear the way for the next step.
        assertFalse(ott.isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        home.findViewById(R.id.ll_ott).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_viewCredentials).performClick();
        Dialog credentials = ShadowDialog.getLatestDialog();
        TextView password = credentials.findViewById(R.id.ott_password);
        assertEquals("ram.shrestha", ((TextView) credentials.findViewById(R.id.ott_username)).getText().toString());
        assertEquals("Ott#5521", password.getText().toString());
        // The OTT password starts masked. The show button must remove the password transformation.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        credentials.findViewById(R.id.btnshow).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    // On the profile: the picture tapped, a gallery picture picked and cropped, until the upload's answer shows.
    private static void pickAndCropAPicture(CustomerInfoActivity profile) throws Exception {
        // The picture view is looked up inside the customer info container, the same view the
        // camera test clicks.
        profile.findViewById(R.id.fl_customer_info).findViewById(R.id.iv_user_profile).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first option is the gallery; choosing it starts a picker for a result.
        assertEquals("Select from gallery", options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        ShadowActivity shown = shadowOf(profile);
        Intent gallery = shown.getNextStartedActivityForResult().intent;
        File photo = new File(profile.getCacheDir(), "gallery.jpg");
        // The picked image is a 300×200 JPEG written to the cache directory and returned as the
        // picker's data URI.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shown.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shown.getNextStartedActivityForResult().intent;
        // The crop intent is run in a real CropImageActivity, and its result code and data are
        // returned to the profile to trigger the upload.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shown.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your profile picture has been changed."));
    }

    // The HD category as the drawer opens it (the packages the app holds), scrolled to its end.
    private static String hdPackages() {
        // Opens category 2 with its title, as the drawer does, so the list shows the packages held
        // locally.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvPackagesActivity.class)
                .putExtra(TvPackagesActivity.packageIdExtra, 2).putExtra(TvPackagesActivity.packageTitleExtra, "HD Packages");
        TvPackagesActivity screen = Robolectric.buildActivity(TvPackagesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rv_tv_packages);
        // Scrolls to the last item and idles briefly so the end of the list is on screen when its
        // text is read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return visibleText(list);
    }

    // The launcher opens the dashboard; its login (ll_login) returns to it and it switches to the logged-in home.
    private static UserDashboardFragment dashboardAfterLogIn(String customerId, String password) {
        DashboardActivity start = openTheApp();
        waitUntil(() -> true);
        start.findViewById(R.id.ll_login).performClick();
        // The dashboard's login row starts LoginActivity for a result, which is built from the
        // captured intent.
        Intent openLogin = shadowOf(start).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, openLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_customer_id)).setText(customerId);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        // The login's result is returned by hand. The dashboard then swaps in
        // UserDashboardFragment, which is waited for before it is returned.
        shadowOf(start).receiveResult(openLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.fl_dashboard) instanceof UserDashboardFragment);
        return (UserDashboardFragment) start.getSupportFragmentManager().findFragmentById(R.id.fl_dashboard);
    }

    // The launcher, then the DashboardActivity it starts.
    private static DashboardActivity openTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);
        // The splash's next activity is read from the application shadow and used to build the
        // DashboardActivity the launcher would open.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DashboardActivity.class, opened).setup().get();
    }
}
