/*
 * Robolectric tests of MyCredentialActivity and the two OTT dialogs opened over it. They cover
 * listing a customer's accounts, adding one (an unknown ID is refused), switching the session to
 * another customer, registering for OTT and changing its password, and the error shown when the
 * StubServer is down. Each test logs in through LoginActivity first and waits for it to finish, so
 * SessionPrefs holds a session before the screen is built. Tests that take the server down bring
 * it back up in a finally block, so a failed assertion cannot leave it down. loading() checks
 * whether any ProgressDialog2 is still showing.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitUntil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.OttPasswordRenewDialog;
import com.priviren.dishhome.widgets.OttRequestDialog;
import com.priviren.dishhome.widgets.ProgressDialog2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SessionPrefs;
import stubserver.StubServer;
import testsupport.Steps;

// My Accounts (as the profile menu opens it: no extras) and the OTT service (as the dashboard's ll_ott opens it).
@RunWith(RobolectricTestRunner.class)
public class MyCredentialActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Every test starts from a fresh stub server.
        server = Steps.freshServer();
    }

    @Test
    public void listAddAndSwitchToAnotherCustomer() {
        // Customer 1100001 starts with one listed account, 1100004.
        logIn("1100001", "ram@1234");
        MyCredentialActivity accounts = Robolectric.buildActivity(MyCredentialActivity.class).setup().get();
        RecyclerView list = accounts.findViewById(R.id.rv_my_credentails);
        // The list fills asynchronously, so the test waits for an adapter and exactly one row.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertTrue(visibleText(list).contains("1100004"));

        accounts.findViewById(R.id.img_toolbar_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_customer_id_my_credential)).setText("1999999");
        add.findViewById(R.id.btn_submit_my_credential).performClick();
        // The unknown ID is refused with a toast, and the same dialog stays open for the next try.
        waitUntil(() -> "This customer ID is not known to DishHome.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.et_customer_id_my_credential)).setText("1100002");
        add.findViewById(R.id.btn_submit_my_credential).performClick();
        // Adding 1100002 makes a second row.
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(visibleText(list).contains("1100002"));

        // Row 0 is still 1100004, the account the list started with.
        list.getChildAt(0).performClick();
        // Waits until SessionPrefs has switched to 1100004. By then the progress dialog must be
        // gone and the dashboard started.
        waitUntil(() -> SessionPrefs.getCustomerInfo(accounts).getCustomerId() == 1100004L);
        assertFalse(loading());
        Intent next = shadowOf(accounts).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard is opened with an extra whose key and value are both "FromMyCredential".
        assertEquals("FromMyCredential", next.getStringExtra("FromMyCredential"));
        assertEquals("Gita Thapa", SessionPrefs.getCustomerInfo(accounts).getName());
    }

    @Test
    public void withTheServerDownMyAccountsSaysSoAndStopsLoading() {
        logIn("1100001", "ram@1234");
        // The server goes down before the screen is built, so its very first load fails.
        server.down();
        try {
            Robolectric.buildActivity(MyCredentialActivity.class).setup();
            assertTrue(visibleText(alert().getWindow().getDecorView()).contains("Something went wrong. Please try again."));
            assertFalse(loading());
        } finally {
            server.up();
        }
    }

    @Test
    public void ottRenewAndPasswordChangeWithTheServerDownSaySo() {
        logIn("1100001", "ram@1234");
        MyCredentialActivity host = Robolectric.buildActivity(MyCredentialActivity.class).setup().get();
        // The session info for 1100001 is loaded before the dialogs are used.
        waitUntil(() -> SessionPrefs.getCustomerInfo(host).getCustomerId() == 1100001L);
        server.down();
        try {
            // Built directly over the host rather than reached through the screen's own views.
            OttRequestDialog ott = new OttRequestDialog(host, R.style.AlertDialogStyle);
            ott.show();
            ott.findViewById(R.id.btn_renew).performClick();
            assertTrue(visibleText(alert().getWindow().getDecorView()).contains("Something went wrong. Please try again."));
            // After the failure the resend spinner must be hidden.
            assertEquals(View.GONE, ott.findViewById(R.id.pb_resend_otp_loading).getVisibility());
            // Closing this alert makes the next alert() call wait for the renew dialog's own
            // error.
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            OttPasswordRenewDialog renew = new OttPasswordRenewDialog(host, R.style.AlertDialogStyle);
            renew.show();
            ((EditText) renew.findViewById(R.id.et_password)).setText("abc123");
            ((EditText) renew.findViewById(R.id.et_confirm_password)).setText("abc123");
            renew.findViewById(R.id.btn_submit).performClick();
            assertTrue(visibleText(alert().getWindow().getDecorView()).contains("Something went wrong. Please try again."));
            assertEquals(View.GONE, renew.findViewById(R.id.pb_loadings).getVisibility());
        } finally {
            server.up();
        }
    }

    @Test
    public void ottRegisterViewCredentialsAndResetThePassword() {
        // Blanks the customer's OTT username and password on the server, so the registration below
        // starts from empty values.
        server.state().customer(1100001).addProperty("ott_username", "");
        server.state().customer(1100001).addProperty("ott_password", "");
        logIn("1100001", "ram@1234");
        MyCredentialActivity host = Robolectric.buildActivity(MyCredentialActivity.class).setup().get();
        waitUntil(() -> SessionPrefs.getCustomerInfo(host).getCustomerId() == 1100001L);
        OttRequestDialog ott = new OttRequestDialog(host, R.style.AlertDialogStyle);
        ott.show();
        ott.findViewById(R.id.btn_register).performClick();
        AlertDialog registered = alert();
        assertTrue(visibleText(registered.getWindow().getDecorView()).contains("Your username is dh1100001"));
        // The username shown to the user must match the one the server stored.
        assertEquals("dh1100001", server.state().customer(1100001).get("ott_username").getAsString());
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        OttPasswordRenewDialog renew = new OttPasswordRenewDialog(host, R.style.AlertDialogStyle);
        renew.show();
        EditText password = renew.findViewById(R.id.et_password);
        // A five-character password is refused locally; the six-character "abc123" is then
        // accepted and stored by the server.
        password.setText("abc12");
        ((EditText) renew.findViewById(R.id.et_confirm_password)).setText("abc12");
        renew.findViewById(R.id.btn_submit).performClick();
        assertEquals("Password length must be 6", password.getError().toString());
        password.setText("abc123");
        ((EditText) renew.findViewById(R.id.et_confirm_password)).setText("abc123");
        renew.findViewById(R.id.btn_submit).performClick();
        assertTrue(visibleText(alert().getWindow().getDecorView()).contains("Your OTT password has been changed."));
        assertEquals("abc123", server.state().customer(1100001).get("ott_password").getAsString());
    }

    private static void logIn(String customerId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_customer_id)).setText(customerId);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits for login to finish, so the session is saved before the next activity is built.
        waitUntil(login::isFinishing);
    }

    private static boolean loading() {
        // The list can hold dialogs shown earlier, so each one is also checked for whether it is
        // still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog2 && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static AlertDialog alert() {
        // Requires both an AlertDialog and that it is showing, so an alert already dismissed is
        // never returned again.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
