/*
 * Robolectric tests of the two-step package order in OrderPackageActivity. Step one picks a
 * package, a TV count and a recharge amount and shows the prices. Proceed shows step two, a
 * summary with a contact form. Submit posts a booking to the stub server and starts the eSewa
 * payment activity for a result, whose outcome decides between a toast and a dialog. The idle
 * helper runs queued main-thread work after each widget change so listeners and fragment
 * transactions take effect, and screen reads only the order container. Tests start with no package
 * or with one from FromTheStart.tvPackage, and cover validation, an empty category list, a package
 * without installation charge, and rotation while payment is pending.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;

import com.esewa.android.sdk.payment.ESewaPayment;
import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class OrderPackageActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
    }

    /**
     * Spinner selection callbacks and fragment transactions are posted to the main looper; without
     * idling, the prices read next would still reflect the previous choice.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads only the views under fl_order_packages, so assertions see just the order steps and not
     * toolbar or dialog text.
     */
    private static String screen(Activity activity) {
        return Steps.visibleText(activity.findViewById(R.id.fl_order_packages));
    }

    @Test
    public void orderIsBookedAndTheEsewaPaymentComesBackUnpaid() {
        // the guest dashboard's "Get DishHome" starts the order with no package
        OrderPackageActivity activity = Robolectric.buildActivity(OrderPackageActivity.class).setup().get();
        AppCompatSpinner packages = activity.findViewById(R.id.spinner_packages);
        // The adapter is set, with seven entries, only after the package data arrives; the comment
        // below names the first four, so index 3 is Family SD.
        Steps.waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 7);
        packages.setSelection(3); // Select Package, Standard Packages, Basic SD, Family SD
        idle();
        ((AppCompatSpinner) activity.findViewById(R.id.spinner_multi_tv_support)).setSelection(1); // 2 TVs
        idle();
        ((AppCompatSeekBar) activity.findViewById(R.id.seekBar_amount)).setProgress(1); // recharge NRs. 1500
        idle();
        String stepOne = screen(activity);
        assertTrue(stepOne, stepOne.contains("Family SD\n0 HD / 7 SD channels\n"));
        // The last figure, 9500.00, equals 5500 + 2500 + 1500 and reappears as step two's total,
        // the booking's total_amount and the eSewa amount "9500".
        assertTrue(stepOne, stepOne.contains("2 TV\nNRs. 5500\nNRs. 2500\nNRs. 1500\nBonus: NRs. 50\nNRs. 7000.00\nNRs. 9500.00\n"));

        activity.findViewById(R.id.btn_proceed).performClick();
        idle();
        String stepTwo = screen(activity);
        assertTrue(stepTwo, stepTwo.startsWith("Family SD\n2 TV\nRecharge: NRs. 1500\n"));
        assertTrue(stepTwo, stepTwo.contains("Total: NRs. 9500.00\n"));
        ((EditText) activity.findViewById(R.id.et_full_name)).setText("Maya Rai");
        ((EditText) activity.findViewById(R.id.et_contact_no)).setText("9851000005");
        ((EditText) activity.findViewById(R.id.et_address)).setText("Baneshwor, Kathmandu");
        activity.findViewById(R.id.btn_submit).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // Submit posts the booking asynchronously and starts payment only after that, so once a
        // started-for-result intent exists the booking is already stored.
        Steps.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        JsonArray bookings = server.state().list("bookings");
        assertEquals(1, bookings.size());
        JsonObject booking = bookings.get(0).getAsJsonObject();
        assertEquals("Maya Rai", booking.get("full_name").getAsString());
        // quantity records the two TVs chosen on the TV spinner.
        assertEquals(2, booking.get("quantity").getAsInt());
        assertEquals(9500, booking.get("total_amount").getAsInt());

        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(ESewaPaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        ESewaPayment payment = started.intent.getParcelableExtra(ESewaPayment.ESEWA_PAYMENT);
        assertEquals("9500", payment.getAmount());
        assertEquals("1", payment.getProductId());

        // Delivers a cancelled result with null data, as when the user backs out of payment; the
        // screen must handle the missing intent and show the cancel toast.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Transaction cancelled!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stepTwoShowsTheRatePerDayOfStepOneForSeveralTvs() {
        Intent intent = new Intent(context, OrderPackageActivity.class)
                .putExtra("EXTRA_PACKAGE", FromTheStart.tvPackage(4));
        OrderPackageActivity activity = Robolectric.buildActivity(OrderPackageActivity.class, intent).setup().get();
        idle();
        ((AppCompatSpinner) activity.findViewById(R.id.spinner_multi_tv_support)).setSelection(2); // 3 TVs
        idle();
        ((AppCompatSeekBar) activity.findViewById(R.id.seekBar_amount)).setProgress(1);
        idle();
        // The rate text is captured from step one for three TVs and must appear verbatim in step
        // two, so both steps must compute it the same way.
        String rate = ((TextView) activity.findViewById(R.id.tv_price_per_month)).getText().toString();
        assertTrue(screen(activity), screen(activity).contains("3 TV\n"));

        activity.findViewById(R.id.btn_proceed).performClick();
        idle();
        String stepTwo = screen(activity);
        assertTrue(stepTwo, stepTwo.startsWith("HD Premium\n3 TV\n"));
        assertTrue(stepTwo + " / " + rate, stepTwo.contains(rate + "\n"));
    }

    @Test
    public void emptyNameIsRefused() {
        // a package's "Order now" starts the order with that package
        Intent intent = new Intent(context, OrderPackageActivity.class)
                .putExtra("EXTRA_PACKAGE", FromTheStart.tvPackage(2));
        OrderPackageActivity activity = Robolectric.buildActivity(OrderPackageActivity.class, intent).setup().get();
        idle();
        // Defaults for package 2 are 1 TV and no recharge: recharge NRs. 0, bonus NRs. 0, and the
        // final figure 4500.00 = 3000 + 1500 + 0.
        assertTrue(screen(activity), screen(activity).contains("1 TV\nNRs. 3000\nNRs. 1500\nNRs. 0\nBonus: NRs. 0\nNRs. 3000.00\nNRs. 4500.00\n"));
        activity.findViewById(R.id.btn_proceed).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.et_contact_no)).setText("9851000005");
        ((EditText) activity.findViewById(R.id.et_address)).setText("Baneshwor, Kathmandu");
        activity.findViewById(R.id.btn_submit).performClick();
        idle();

        EditText name = activity.findViewById(R.id.et_full_name);
        // A missing name must stop the submit entirely: an error on the field, no booking stored
        // on the server and no payment activity started.
        assertEquals("This field is required", String.valueOf(name.getError()));
        assertEquals(0, server.state().list("bookings").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyPackageListLeavesTheOrderUsable() {
        JsonArray categories = server.state().list("package_categories");
        // Empties the server's category list in place, so the package spinner receives no entries.
        while (categories.size() > 0) {
            categories.remove(0);
        }
        OrderPackageActivity activity = Robolectric.buildActivity(OrderPackageActivity.class).setup().get();
        // The loading dialog hides when the category request ends; its being hidden marks the
        // empty reply as handled.
        Steps.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.btn_proceed).performClick();
        // With no package to choose, proceed must show a toast instead of failing.
        assertEquals("Please select a package", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeSliderBackToNoneOnAPackageWithNothingToInstall() {
        // Replaces package 1's installation_charge with an empty array before the screen loads it.
        server.state().byId("packages", 1).add("installation_charge", new JsonArray());
        Intent intent = new Intent(context, OrderPackageActivity.class)
                .putExtra("EXTRA_PACKAGE", FromTheStart.tvPackage(1));
        OrderPackageActivity activity = Robolectric.buildActivity(OrderPackageActivity.class, intent).setup().get();
        idle();
        AppCompatSeekBar amount = activity.findViewById(R.id.seekBar_amount);
        amount.setProgress(1);
        idle();
        amount.setProgress(0);
        idle();
        // Moving the slider up and back to 0 must return to no recharge and no bonus, leaving the
        // 350.00 figure.
        assertTrue(screen(activity), screen(activity).contains("NRs. 0\nBonus: NRs. 0\nNRs. 350.00\n"));
        activity.findViewById(R.id.btn_proceed).performClick();
        idle();
        assertTrue(screen(activity), screen(activity).startsWith("Basic SD\n"));
    }

    @Test
    public void rotatedOnStepTwoWhileEsewaIsOpenKeepsTheStepAndTakesThePayment() {
        Intent intent = new Intent(context, OrderPackageActivity.class)
                .putExtra("EXTRA_PACKAGE", FromTheStart.tvPackage(2));
        ActivityController<OrderPackageActivity> controller = Robolectric.buildActivity(OrderPackageActivity.class, intent).setup();
        idle();
        controller.get().findViewById(R.id.btn_proceed).performClick();
        idle();
        ((EditText) controller.get().findViewById(R.id.et_full_name)).setText("Maya Rai");
        ((EditText) controller.get().findViewById(R.id.et_contact_no)).setText("9851000005");
        ((EditText) controller.get().findViewById(R.id.et_address)).setText("Baneshwor, Kathmandu");
        controller.get().findViewById(R.id.btn_submit).performClick();
        // the launcher's start of the dashboard is in the same queue: wait for eSewa's screen
        Steps.waitUntil(() -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null && shadowOf(controller.get())
                .peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(ESewaPaymentActivity.class.getName()));
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();

        // recreate() rebuilds the activity while eSewa holds the old instance's request; the
        // intent captured above is then answered to the new instance.
        OrderPackageActivity activity = controller.recreate().get();
        idle();
        // One fragment and the step-two summary show that the restored screen keeps the step
        // instead of restarting at step one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(screen(activity), screen(activity).startsWith("Family SD\n1 TV\n"));

        ESewaPaymentActivity.payNext();
        // Building the payment activity runs its create; its result code and intent are handed to
        // the recreated order screen as if eSewa had returned.
        ESewaPaymentActivity esewa = Robolectric.buildActivity(ESewaPaymentActivity.class, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(esewa).getResultCode(), shadowOf(esewa).getResultIntent());
        idle();
        String paid = Steps.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // A paid result ends with this confirmation dialog instead of the cancel toast.
        assertTrue(paid, paid.startsWith("Your order is paid. We will call you to arrange the installation.\n"));
    }
}
