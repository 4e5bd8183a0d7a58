/*
 * Follows the dashboard popup's read-more link to each kind of target the server's popup record
 * can name: a package, a category, a page or an outside link. Tests edit the popup object before
 * the screen opens, setting package_id to 0 so that a category_id, then a page_id, then the link
 * decides. popupShown and popupOnTheNotificationScreen wait until a PopUpDialog is the latest
 * dialog. readMore taps the link and waits for a recorded activity start, leaving it queued for
 * the test to read.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.PopUpDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.model.TvPackage;
import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class DashboardPopupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private JsonObject popup;

    @Before
    public void setUp() {
        server = Steps.freshServer();
        // This is the server's live object, so edits made between openings reach the next popup
        // request.
        popup = server.state().object("popup");
    }

    private PopUpDialog popupShown() {
        FromTheStart.dashboard();
        // The popup appears only after the server answers, so the wait is on the latest dialog's
        // type.
        Steps.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PopUpDialog);
        PopUpDialog dialog = (PopUpDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void readMore(Dialog dialog) {
        dialog.findViewById(R.id.tv_read_more).performClick();
        // peekNextStartedActivity does not consume the intent, so the test can still take it
        // afterwards with getNextStartedActivity.
        Steps.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void seesThePopupAndFollowsItToItsPackage() {
        PopUpDialog dialog = popupShown();
        assertTrue(Steps.visibleText(dialog.getWindow().getDecorView()).contains("Switch to HD Lite today"));

        readMore(dialog);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TvPackagesActivity.class.getName(), next.getComponent().getClassName());
        TvPackage pkg = next.getParcelableExtra(TvPackagesActivity.packageExtra);
        assertEquals("HD Lite", pkg.getTitle());
        // Following the popup to a package also leaves category 2's packages stored, compared as
        // sorted titles.
        assertEquals("[HD Lite, HD Premium]", FromTheStart.storedPackages(2).toString());
    }

    private PopUpDialog popupOnTheNotificationScreen() {
        // The dialog from the previous opening is remembered, so the wait ends only on a popup
        // from the new DashboardActivityNotification.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(DashboardActivityNotification.class).setup();
        Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof PopUpDialog);
        return (PopUpDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(qualifiers = "ne-rNP")
    public void followsThePopupOnAPushMessagesScreenWithNepaliDigitsSet() {
        FromTheStart.launch();
        readMore(popupOnTheNotificationScreen());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("HD Lite", ((TvPackage) next.getParcelableExtra(TvPackagesActivity.packageExtra)).getTitle());
        assertEquals("[HD Lite, HD Premium]", FromTheStart.storedPackages(2).toString());

        // With package_id 0 and category_id 2 the link opens a screen titled by the category;
        // category_id 0 with page_id 31 then opens the page's title instead.
        popup.addProperty("package_id", 0);
        popup.addProperty("category_id", 2);
        readMore(popupOnTheNotificationScreen());
        assertEquals("HD Packages", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("EXTRA_TITLE"));

        popup.addProperty("category_id", 0);
        popup.addProperty("page_id", 31);
        readMore(popupOnTheNotificationScreen());
        assertEquals("About DishHome", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("EXTRA_TITLE"));
    }

    @Test
    public void followsAPopupToItsCategory() {
        popup.addProperty("package_id", 0);
        popup.addProperty("category_id", 2);
        readMore(popupShown());

        NavDrawerContentActivity page = FromTheStart.follow(NavDrawerContentActivity.class);
        // A category target opens the content screen with task 1, the same task id the drawer's
        // About item uses.
        assertEquals(1, page.getIntent().getIntExtra("EXTRA_TASK_ID", 0));
        assertTrue(ContentScreens.shown(page).contains("HD Packages"));
    }

    @Test
    public void followsAPopupToItsPage() {
        popup.addProperty("package_id", 0);
        popup.addProperty("page_id", 31);
        readMore(popupShown());

        NavDrawerContentActivity page = FromTheStart.follow(NavDrawerContentActivity.class);
        assertTrue(ContentScreens.shown(page).contains("About DishHome"));
    }

    @Test
    public void followsAPopupToItsOutsideLink() {
        popup.addProperty("package_id", 0);
        // Registering a browser activity for this ACTION_VIEW intent gives the package manager
        // something that handles the popup's link.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dishhome.example/hd-lite"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(browse, browser);

        readMore(popupShown());

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://dishhome.example/hd-lite", next.getDataString());
    }
}
