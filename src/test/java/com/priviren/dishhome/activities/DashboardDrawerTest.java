/*
 * Drives the dashboard's navigation drawer as a guest and as a logged-in customer, plus the exit
 * dialog on back. Taps go through FromTheStart, and what each tap opens is read from the activity
 * start Robolectric recorded. setUp sets the server popup's status to false before any dashboard
 * starts, so the drawer's own dialogs are the latest ones seen. The drawer's open or closed state
 * is checked only after settle, because nothing advances its slide otherwise.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.OttRequestDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SessionPrefs;
import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class DashboardDrawerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
        server.state().object("popup").addProperty("status", false);
    }

    private static Intent opened() {
        // getNextStartedActivity takes the recorded intent off Robolectric's queue and returns
        // null when none is left. Each call therefore sees only what the latest tap started, which
        // is why the guest's Feedback tap can assert null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int taskOf(String item, DashboardActivity dashboard) {
        FromTheStart.tapDrawerItem(dashboard, item);
        Intent next = opened();
        // The item title is the assertion message, so a failure names the item; a missing task
        // extra reads as 0.
        assertEquals(item, NavDrawerContentActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("EXTRA_TASK_ID", 0);
    }

    // Lets the drawer's slide run its course (Robolectric does not draw, which is what moves it on a phone).
    private static void settle(DrawerLayout drawer) {
        // Twenty 100 ms steps advance the clock 2 s in all. computeScroll after each step moves
        // the drawer's scroller, and the final idle runs whatever is still queued.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void guestOpensTheDrawerWithTheMenuIconAndEachItemOpensItsScreen() {
        DashboardActivity dashboard = FromTheStart.dashboard();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        FromTheStart.tap(dashboard, R.id.iv_nav_icon);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Each number is the EXTRA_TASK_ID the item passes to NavDrawerContentActivity; Offers' 5
        // is the same id ContentErrorsTest opens directly.
        assertEquals(18, taskOf("Profile", dashboard));
        assertEquals(5, taskOf("Offers", dashboard));
        assertEquals(13, taskOf("PPV", dashboard));
        assertEquals(15, taskOf("Plus Movies", dashboard));
        assertEquals(7, taskOf("News & Events", dashboard));
        assertEquals(4, taskOf("FAQs", dashboard));
        assertEquals(6, taskOf("Contact us", dashboard));
        assertEquals(16, taskOf("Video tutorial", dashboard));

        // Children are reached only after tapDrawerChild expands their group. HD Packages goes to
        // TvPackagesActivity with package id 2, not to a content screen.
        FromTheStart.tapDrawerChild(dashboard, "TV Packages", "HD Packages");
        Intent packages = opened();
        assertEquals(TvPackagesActivity.class.getName(), packages.getComponent().getClassName());
        assertEquals(2, packages.getIntExtra(TvPackagesActivity.packageIdExtra, 0));

        // Both About us children open NavDrawerContentActivity. Why is told apart by task 17 and
        // the boolean extra; About uses task 1 and carries its description text in the intent.
        FromTheStart.tapDrawerChild(dashboard, "About us", "Why DishHome");
        Intent why = opened();
        assertEquals(17, why.getIntExtra("EXTRA_TASK_ID", 0));
        assertTrue(why.getBooleanExtra("EXTRA_WHY_DISH_HOME", false));

        FromTheStart.tapDrawerChild(dashboard, "About us", "About DishHome");
        Intent about = opened();
        assertEquals(1, about.getIntExtra("EXTRA_TASK_ID", 0));
        assertTrue(about.getStringExtra("EXTRA_DESCRIPTION").contains("direct-to-home"));

        // OTT starts no activity; it shows an OttRequestDialog instead.
        FromTheStart.tapDrawerItem(dashboard, "OTT");
        assertTrue(ShadowDialog.getLatestDialog() instanceof OttRequestDialog);

        // As a guest, Feedback starts nothing and only toasts a request to log in.
        FromTheStart.tapDrawerItem(dashboard, "Feedback");
        assertNull(opened());
        assertEquals("Please log in to continue", ShadowToast.getTextOfLatestToast());

        FromTheStart.tapDrawerItem(dashboard, "Home");
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void loggedInCustomerGivesFeedbackFromTheDrawerAndLogsOut() {
        // Storing a token issued for customer 1100001 before the dashboard starts makes it open
        // logged in.
        JsonObject customer = server.state().customer(1100001);
        SessionPrefs.setAccessToken(context, server.state().issueToken(customer));
        DashboardActivity dashboard = FromTheStart.dashboard();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // A logged-in drawer is unlocked; after logout the same drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        dashboard.openDrawer();

        FromTheStart.tapDrawerItem(dashboard, "Feedback");
        Intent feedback = opened();
        assertEquals(PostFormActivity.class.getName(), feedback.getComponent().getClassName());
        // Logged in, Feedback opens PostFormActivity with task 2 rather than a toast.
        assertEquals(2, feedback.getIntExtra("EXTRA_TASK_ID", 0));

        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.rl_logout).getVisibility());
        FromTheStart.tap(dashboard, R.id.rl_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the logout dialog clears the stored token, hides the logout row, locks the
        // drawer and returns the dashboard to the guest content with its "SD packages" card.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.waitUntil(() -> true);

        assertFalse(SessionPrefs.hasAccessToken(context));
        assertEquals(View.GONE, dashboard.findViewById(R.id.rl_logout).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertTrue(ContentScreens.shown(dashboard).contains("SD packages"));
    }

    @Test
    public void backOnTheDashboardAsksBeforeLeavingTheApp() {
        DashboardActivity dashboard = FromTheStart.dashboard();

        // The first back press shows the dialog, and No leaves the activity running. A second
        // press with Yes finishes it.
        dashboard.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(Steps.visibleText(exit.getWindow().getDecorView()).contains("Do you want to exit the app?"));
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(dashboard.isFinishing());
    }
}
