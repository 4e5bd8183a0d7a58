/*
 * Drives RechargePackageActivity under Robolectric against a fresh stub server, logging in as
 * customer 1100001 before each test. Each test opens the activity and picks either a voucher or
 * one of the payment gateways. It then walks that gateway's own screens, or hands back a canned
 * result through the shadow activity. Finally it checks the alert text, the balance and expiry the
 * stub server now holds, and the result returned to the caller. The static logIn and open helpers
 * are shared with other test classes. chooseGateway has to run before a gateway's proceed button
 * and amount seek bar exist.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitFramesUntil;
import static testsupport.Steps.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import org.robolectric.RuntimeEnvironment;

import com.connectips.ConnectIpsGateway;
import com.esewa.android.sdk.payment.ESewaPayment;
import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.google.gson.JsonObject;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.RechargeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.fragments.RechargeVoucherFragment;
import app.model.CustomerInfo;
import app.model.TvPackage;
import app.prefs.SessionPrefs;
import c.h.a.k.d.payment.SplashFragment;
import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

import khalti.widget.KhaltiButton;
import mobile.wallet.sdk.presentation.presenter.ImePayServer;
import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class RechargePackageActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept from setUp so tests can read back the customer records the recharges changed on this
     * test's server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // The server is made before logIn because the login click sends its request to it.
        server = Steps.freshServer();
        logIn(context);
    }

    // As LoginActivity stores the session, then the logged-in dashboard the profile it loads.
    static void logIn(Context context) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_customer_id)).setText("1100001");
        ((EditText) login.findViewById(R.id.et_password)).setText("ram@1234");
        login.findViewById(R.id.btn_login).performClick();
        // Holds the test until the login screen closes itself, so the login request has completed
        // before the session is overwritten below.
        waitUntil(login::isFinishing);
        // The stored customer carries id 1100001, the account the recharge dialog later prefills
        // as the customer's own.
        SessionPrefs.saveCustomerInfo(context, new CustomerInfo("RTN-4410021", "RTN-4410022", "", "Ram Bahadur Shrestha",
                "HD Lite", "350.00", "2030-01-15T23:59:59", "Central", "Bagmati", "Kathmandu", "Kathmandu Metropolitan City",
                "Residential", "Active", 1100001L, false, false, "9841000001", 7, 3, 3, "", "ram.shrestha@example.com",
                "9841000001", 2, false, null, new ArrayList<>()));
    }

    // As the dashboard's Recharge tile starts it: with the customer's current package (null when not synced).
    static RechargePackageActivity open(Context context, TvPackage currentPackage) {
        Intent intent = new Intent(context, RechargePackageActivity.class)
                .putExtra(RechargePackageActivity.EXTRA_PACKAGE_KEY, currentPackage);
        // setup runs create, start and resume, so the returned activity already has its views.
        return Robolectric.buildActivity(RechargePackageActivity.class, intent).setup().get();
    }

    private static String screen(Activity activity) {
        // Reads only the text under fl_recharge, so dialogs and anything outside that container
        // stay out of the compared string.
        return visibleText(activity.findViewById(R.id.fl_recharge));
    }

    private static AlertDialog alert() {
        // An earlier RechargeDialog or a dismissed alert does not satisfy this wait; only a
        // showing AlertDialog does.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String alertText() {
        // Each call waits again, so calling it twice inside one assertion reads the same showing
        // alert.
        return visibleText(alert().getWindow().getDecorView());
    }

    private static void waitForToast(String text) {
        // Only the latest toast counts, so a matching toast followed by another one would not end
        // the wait.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject detail(long customerId) {
        // Reads the server-side customer_detail, the record a recharge updates, rather than the
        // copy in SessionPrefs.
        return server.state().customer(customerId).getAsJsonObject("customer_detail");
    }

    // Picks a gateway for the own account and the amount at seek position `step`.
    private static RechargePackageActivity chooseGateway(RechargePackageActivity activity, int gateway, int step) {
        activity.findViewById(gateway).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog prefills the own account asynchronously, so proceed is clicked only once the
        // id field has text.
        Steps.waitUntil(() -> ((EditText) dialog.findViewById(R.id.et_customer_id)).length() > 0);
        dialog.findViewById(R.id.btn_proceed).performClick();
        // A seek bar with max above zero means the offers have loaded; before that, setProgress
        // would have nothing to select.
        waitUntil(() -> activity.findViewById(R.id.seekBar_amount) != null && ((SeekBar) activity.findViewById(R.id.seekBar_amount)).getMax() > 0);
        ((SeekBar) activity.findViewById(R.id.seekBar_amount)).setProgress(step);
        waitUntil(() -> true);
        return activity;
    }

    private void assertRechargedOwnAccount(RechargePackageActivity activity, String balance, String expiry) {
        // Fixed to NRs. 1000 plus a 30 bonus, so callers must pick the seek step that gives that
        // offer.
        assertTrue(alertText(), alertText().contains("Your account 1100001 has been recharged with NRs. 1000 and a bonus of NRs. 30."));
        assertEquals(balance, detail(1100001).get("Balance").getAsString());
        assertEquals(expiry, detail(1100001).get("ExpiryDate").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new expiry goes back to the starting screen as the EXPIRY_DATE extra of the result
        // intent.
        assertEquals(expiry, shadowOf(activity).getResultIntent().getStringExtra("EXPIRY_DATE"));
    }

    @Test
    public void chooseTheAccountToRechargeAndAnAmount() {
        RechargePackageActivity activity = open(context, null);
        activity.findViewById(R.id.iv_connectips).performClick();
        RechargeDialog dialog = (RechargeDialog) ShadowDialog.getLatestDialog();
        EditText customerId = dialog.findViewById(R.id.et_customer_id);
        waitUntil(() -> customerId.length() > 0);
        assertEquals("1100001", customerId.getText().toString());
        // The own account is shown prefilled and locked until the spinner switches to another
        // account.
        assertFalse(customerId.isEnabled());

        ((AppCompatSpinner) dialog.findViewById(R.id.spinner_option)).setSelection(1);
        // Spinner position 1 selects another account, which unlocks the id field.
        waitUntil(customerId::isEnabled);
        customerId.setText("1999999");
        dialog.findViewById(R.id.btn_proceed).performClick();
        waitForToast("Customer not found");
        // An unknown id only raises a toast, and the dialog stays open so the id can be corrected.
        assertTrue(dialog.isShowing());

        customerId.setText("1100002");
        dialog.findViewById(R.id.btn_proceed).performClick();
        waitUntil(() -> activity.findViewById(R.id.seekBar_amount) != null);
        SeekBar amount = activity.findViewById(R.id.seekBar_amount);
        // Max 3 gives four seek positions, 0 to 3, for this account's offers.
        waitUntil(() -> amount.getMax() == 3);
        // Proceed stays disabled until an amount is chosen.
        assertFalse(activity.findViewById(R.id.btn_proceed).isEnabled());
        amount.setProgress(2);
        waitUntil(() -> true);
        // Step 2 selects NRs. 3000 with a 100 bonus, shown as a total of 3100. With no package
        // passed, the package lines read zero.
        assertEquals("0 HD / 0 SD channels\nNRs. 0.00 per day\nNRs. 3000\nBonus: NRs. 100\nNRs. 3100\nProceed\n", screen(activity));
        assertTrue(activity.findViewById(R.id.btn_proceed).isEnabled());
    }

    @Test
    public void rechargeWithAVoucherPin() {
        RechargePackageActivity activity = open(context, null);
        activity.findViewById(R.id.iv_recharge_voucher).performClick();
        waitUntil(() -> activity.findViewById(R.id.et_pin_number) != null);
        ((EditText) activity.findViewById(R.id.et_pin_number)).setText("4821736590123456");
        activity.findViewById(R.id.btn_recharge).performClick();
        // A 500 voucher on a 350.00 balance leaves 850.00, which the next line checks on the
        // server.
        assertTrue(alertText(), alertText().contains("Your account 1100001 has been recharged with NRs. 500. It now expires on 2030-02-07T23:59:59."));
        assertEquals("850.00", detail(1100001).get("Balance").getAsString());
        assertEquals("2030-02-07T23:59:59", detail(1100001).get("ExpiryDate").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theVoucherScreenStaysAloneWhenTheActivityIsRecreated() {
        // The intent carries no package extra, as when the activity is started without one.
        ActivityController<RechargePackageActivity> controller = Robolectric.buildActivity(RechargePackageActivity.class,
                new Intent(context, RechargePackageActivity.class)).setup();
        controller.get().findViewById(R.id.iv_recharge_voucher).performClick();
        waitUntil(() -> controller.get().findViewById(R.id.et_pin_number) != null);
        // recreate rebuilds the activity from saved state. Exactly one fragment, the restored
        // voucher one, may remain afterwards.
        controller.recreate();
        waitUntil(() -> true);
        List<Fragment> shown = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof RechargeVoucherFragment);
    }

    @Test
    public void voucherPinsThatAreRefused() {
        RechargePackageActivity activity = open(context, null);
        activity.findViewById(R.id.iv_recharge_voucher).performClick();
        waitUntil(() -> activity.findViewById(R.id.et_pin_number) != null);
        EditText pin = activity.findViewById(R.id.et_pin_number);
        activity.findViewById(R.id.btn_recharge).performClick();
        // An empty pin is refused on the field itself with an error message, before any alert
        // appears.
        assertEquals("Pin number is empty", String.valueOf(pin.getError()));

        pin.setText("1198273645501234");
        activity.findViewById(R.id.btn_recharge).performClick();
        assertTrue(alertText(), alertText().contains("This voucher has already been used."));
        // Dismissing the first alert means the next alertText call can only match a new alert.
        alert().dismiss();
        pin.setText("1111222233334444");
        activity.findViewById(R.id.btn_recharge).performClick();
        assertTrue(alertText(), alertText().contains("Invalid voucher pin."));
        // Neither refused pin changed the 350.00 balance.
        assertEquals("350.00", detail(1100001).get("Balance").getAsString());
    }

    @Test
    public void rechargeViaEsewa() {
        // the dashboard passes the customer's package (HD Lite): its own offers, NRs. 1000 first with a bonus of 50
        RechargePackageActivity activity = chooseGateway(open(context, FromTheStart.tvPackage(3)), R.id.iv_esewa, 1);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_proceed).performClick();
        // The gateway is started for a result, so the test takes that intent and plays the payment
        // screen itself.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        ESewaPaymentActivity esewa = Robolectric.buildActivity(ESewaPaymentActivity.class, started.intent).create().get();
        // Without payNext the built payment screen returns a cancelled result, which is fed back
        // to the recharge activity.
        shadow.receiveResult(started.intent, shadowOf(esewa).getResultCode(), shadowOf(esewa).getResultIntent());
        waitForToast("Transaction cancelled!!");
        assertEquals("350.00", detail(1100001).get("Balance").getAsString());

        // a confirmation without transaction details is no payment
        activity.findViewById(R.id.btn_proceed).performClick();
        started = shadow.getNextStartedActivityForResult();
        // RESULT_OK whose message has only a product id and amount must still be treated as a
        // failed payment.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(ESewaPayment.EXTRA_RESULT_MESSAGE,
                "{\"productId\":\"DH-1100001\",\"totalAmount\":\"1000\"}"));
        assertEquals("Payment failed\nOK\n", alertText());
        alert().dismiss();

        // After payNext, the next payment screen built returns a result the activity accepts as
        // paid.
        ESewaPaymentActivity.payNext();
        activity.findViewById(R.id.btn_proceed).performClick();
        started = shadow.getNextStartedActivityForResult();
        esewa = Robolectric.buildActivity(ESewaPaymentActivity.class, started.intent).create().get();
        shadow.receiveResult(started.intent, shadowOf(esewa).getResultCode(), shadowOf(esewa).getResultIntent());
        assertTrue(alertText(), alertText().contains("Your account 1100001 has been recharged with NRs. 1000 and a bonus of NRs. 50."));
        assertEquals("Transaction is complete.", ShadowToast.getTextOfLatestToast());
        // 350.00 plus NRs. 1000 and the 50 bonus gives 1400.00.
        assertEquals("1400.00", detail(1100001).get("Balance").getAsString());
        // 1050 at NRs. 21.67 a day buys 48 days
        assertEquals("2030-03-04T23:59:59", detail(1100001).get("ExpiryDate").getAsString());
        // The caller receives the same new expiry that the server stored.
        assertEquals("2030-03-04T23:59:59", shadow.getResultIntent().getStringExtra("EXPIRY_DATE"));
    }

    @Test
    public void rechargeViaKhalti() {
        RechargePackageActivity activity = chooseGateway(open(context, null), R.id.iv_khalti, 3);
        View pay = activity.findViewById(R.id.btn_proceed);
        // The proceed button sits inside a KhaltiButton, so clicking it starts that widget's
        // payment.
        assertTrue(pay.getParent() instanceof KhaltiButton);
        pay.performClick();
        // The first click, made without payNext, does not complete and leaves the balance
        // untouched.
        waitForToast("Khalti payment was not completed.");
        assertEquals("350.00", detail(1100001).get("Balance").getAsString());

        KhaltiButton.payNext();
        pay.performClick();
        // 350.00 plus NRs. 1000 and the 30 bonus gives 1380.00.
        assertRechargedOwnAccount(activity, "1380.00", "2030-03-03T23:59:59");
    }

    @Test
    public void rechargeViaConnectIps() {
        RechargePackageActivity activity = chooseGateway(open(context, null), R.id.iv_connectips, 3);
        ShadowActivity shadow = shadowOf(activity);
        // One cancelled pass and then one paid pass, both using the amount chosen once above.
        for (boolean paid : new boolean[]{false, true}) {
            activity.findViewById(R.id.btn_proceed).performClick();
            waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            // NRs. 1000 is sent as 100000, the amount times 100.
            assertEquals("100000", started.intent.getStringExtra("txnAmt"));
            ConnectIpsActivity page = Robolectric.buildActivity(ConnectIpsActivity.class, started.intent).setup().get();
            WebView web = page.findViewById(R.id.webview);
            // The web page posts a form whose TXNAMT field carries the same 100000.
            assertTrue(shadowOf(web).getLastLoadData().data.contains("name='TXNAMT' value='100000'"));
            if (paid) {
                ConnectIpsGateway.payNext();
            }
            // Finishing a load on this transaction's return URL ends the payment page. With
            // payNext set, the gateway reports this transaction as paid.
            shadowOf(web).getWebViewClient().onPageFinished(web, ConnectIpsGateway.returnUrl(started.intent.getStringExtra("txnId")));
            assertTrue(page.isFinishing());
            // The page's result is handed back to the recharge activity, as the system would do on
            // return.
            shadow.receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            if (!paid) {
                assertEquals("Payment is cancelled", ShadowToast.getTextOfLatestToast());
                assertEquals("350.00", detail(1100001).get("Balance").getAsString());
            }
        }
        assertRechargedOwnAccount(activity, "1380.00", "2030-03-03T23:59:59");
    }

    @Test
    public void rechargeViaImePay() {
        // Resets the wallet server's state so wallets and OTPs left by earlier tests do not carry
        // over.
        ImePayServer.reset();
        RechargePackageActivity activity = chooseGateway(open(context, null), R.id.iv_imePay, 3);
        // IME Pay's splash logo pulses while the splash shows: frames run only when waitFramesUntil moves the clock.
        ShadowChoreographer.setPaused(true);
        for (boolean paid : new boolean[]{false, true}) {
            if (paid) {
                // A wallet holding 5000 exists only for the paid pass, so the first pass fails.
                ImePayServer.openWallet("9800000001", "1234", 5000);
            }
            activity.findViewById(R.id.btn_proceed).performClick();
            // This payment screen is started without a result request, so it is taken from
            // getNextStartedActivity.
            ActivityController<IMEPayActivity> imeController = Robolectric.buildActivity(IMEPayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            IMEPayActivity ime = imeController.get();
            // One-element array so the anonymous callback can hand the splash logo view out to the
            // test.
            View[] logo = new View[1];
            ime.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    if (f instanceof SplashFragment) {
                        logo[0] = v.findViewById(R.id.fragmentSplash_imgViewLogo);
                    }
                }
            }, false);
            ((EditText) ime.findViewById(R.id.fragmentMsisdnPrompt_edTxtMsisdn)).setText("9800000001");
            ime.findViewById(R.id.fragmentMsisdnPrompt_btnSubmit).performClick();
            // waitFramesUntil advances the paused frame clock while waiting, which lets the
            // fragment transitions run.
            waitFramesUntil(() -> ime.findViewById(R.id.fragmentConfirmation_edTxtWalletPin) != null);
            ((EditText) ime.findViewById(R.id.fragmentConfirmation_edTxtWalletPin)).setText("1234");
            ime.findViewById(R.id.fragmentConfirmation_btnSubmit).performClick();
            waitFramesUntil(() -> ime.findViewById(R.id.fragmentOTP_edTxtOtp) != null);
            // the OTP goes to the wallet's phone only: IME Pay's server checks it
            assertNotEquals(ImePayServer.lastOtp("9800000001"), ime.getPaymentArgs().getOtpCode());
            ((EditText) ime.findViewById(R.id.fragmentOTP_edTxtOtp)).setText(ImePayServer.lastOtp("9800000001"));
            ime.findViewById(R.id.fragmentOTP_submitBtn).performClick();
            // The payment activity must be closing and the recharge activity's alert showing
            // before the screen is torn down.
            waitFramesUntil(() -> ime.isFinishing() && ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            // the finished payment screen goes, and its splash logo's endless pulse with it
            imeController.pause().stop().destroy();
            float alpha = logo[0].getAlpha();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Alpha unchanged over 500 ms of main-looper time shows the logo animation stopped
            // with the destroyed screen.
            assertEquals(alpha, logo[0].getAlpha(), 0f);
            if (!paid) {
                assertEquals("Transaction failed.\nOK\n", alertText());
                assertEquals("350.00", detail(1100001).get("Balance").getAsString());
                alert().dismiss();
            }
        }
        assertEquals("Transaction successful.", ShadowToast.getTextOfLatestToast());
        // The paid pass took NRs. 1000 from the 5000 wallet, leaving 4000.
        assertEquals(4000, ImePayServer.balance("9800000001"));
        assertRechargedOwnAccount(activity, "1380.00", "2030-03-03T23:59:59");
    }
}
