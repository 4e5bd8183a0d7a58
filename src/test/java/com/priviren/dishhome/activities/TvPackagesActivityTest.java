/*
 * Exercises TvPackagesActivity against a fresh stub server in three ways. The first is a drawer
 * category listing its packages and opening one's detail. The second is a single package's detail
 * with its charges and grouped channels. The third is an upgrade the server refuses. Packages are
 * passed as intent extras taken from FromTheStart.tvPackage by id. Assertions read visible text,
 * the fragments kept across recreation, the channels stored by TvChannelDao and the customer's
 * package_id on the server.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.database.dao.TvChannelDao;
import app.prefs.SessionPrefs;
import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class TvPackagesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
    }

    private TvPackagesActivity openPackage(int packageId, boolean upgrade) {
        // With EXTRA_UPGRADE_PACKAGE true the order button reads "Upgrade now", as upgrade
        // asserts.
        Intent intent = new Intent(context, TvPackagesActivity.class)
                .putExtra(TvPackagesActivity.packageExtra, FromTheStart.tvPackage(packageId))
                .putExtra("EXTRA_UPGRADE_PACKAGE", upgrade);
        return Robolectric.buildActivity(TvPackagesActivity.class, intent).setup().get();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the AlertDialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private long customerPackage(long customerId) {
        // The package id on the server, used to see whether an upgrade changed it.
        return server.state().customer(customerId).get("package_id").getAsLong();
    }

    private String upgrade(long customerId, int packageId) {
        // The token is issued for the given customer, so the upgrade request is made as that
        // customer.
        SessionPrefs.setAccessToken(context, server.state().issueToken(server.state().customer(customerId)));
        TvPackagesActivity activity = openPackage(packageId, true);
        TextView upgradeNow = activity.findViewById(R.id.tv_order_now);
        assertEquals("Upgrade now", upgradeNow.getText().toString());
        upgradeNow.performClick();
        AlertDialog confirm = latestDialog();
        assertEquals("Do you want to upgrade to this package?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for an AlertDialog other than the confirmation, which is the dialog carrying the
        // server's reply.
        Steps.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestDialog() != confirm);
        String shown = message(latestDialog());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the reply's button does, such as setting a result or finishing, before
        // those are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Joins the message, result code and finishing flag as "message|code|flag" so one
        // assertEquals checks all three.
        return shown + "|" + shadowOf(activity).getResultCode() + "|" + activity.isFinishing();
    }

    @Test
    public void drawerCategoryListsItsPackagesAndOpensOne() {
        // With an empty installation_charge, Basic SD's row shows no charge lines. The
        // recycled-row check at the end relies on that.
        server.state().byId("packages", 1).add("installation_charge", new JsonArray()); // Basic SD: nothing to install
        FromTheStart.launch();
        Intent intent = new Intent(context, TvPackagesActivity.class)
                .putExtra(TvPackagesActivity.packageIdExtra, 1)
                .putExtra(TvPackagesActivity.packageTitleExtra, "Standard Packages")
                .putExtra("CATEGORY_SLUG", "standard-package");
        ActivityController<TvPackagesActivity> controller = Robolectric.buildActivity(TvPackagesActivity.class, intent).setup();
        TvPackagesActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        String screen = Steps.visibleText(activity.findViewById(android.R.id.content));
        assertEquals("Standard Packages", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(screen, screen.contains("Basic SD\n350\nper month\n0 HD / 4 SD channels"));
        assertTrue(screen, screen.contains("Family SD\n500\nper month\n0 HD / 7 SD channels\n7 SD channels\nDiscount: NRs. 50\n"
                + "Installation fee: NRs. 1500\nHardware cost: NRs. 3000\nMulti TV support: 2\nView channels\nOrder"));
        // HD Lite is not in this category, so it must not be listed.
        assertFalse(screen, screen.contains("HD Lite"));

        RecyclerView list = activity.findViewById(R.id.rv_tv_packages);
        // Child 1 is the Family SD row, the second package in the list.
        list.getChildAt(1).findViewById(R.id.row_tv_view_channels).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isPackageFragmentShown());
        TextView name = activity.findViewById(R.id.tv_package_name);
        assertEquals("Family SD", name.getText().toString());

        // recreate rebuilds the activity the way a rotation would, restoring its fragments.
        TvPackagesActivity rotated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rotated.getSupportFragmentManager().getFragments().size()); // the list, and the detail over it
        assertTrue(rotated.isPackageFragmentShown());
        // The nav icon closes the detail fragment without finishing the activity.
        rotated.findViewById(R.id.iv_nav_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rotated.isFinishing());
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());

        RecyclerView rows = rotated.findViewById(R.id.rv_tv_packages);
        Steps.waitUntil(() -> rows.getChildCount() == 2);
        // Binds Family SD's holder with Basic SD's data. Since Basic SD has no hardware cost, a
        // stale "Hardware cost" line would show up here.
        rows.getAdapter().bindViewHolder(rows.findViewHolderForAdapterPosition(1), 0); // Family SD's row recycled for Basic SD
        String recycled = Steps.visibleText(rows.getChildAt(1));
        assertFalse(recycled, recycled.contains("Hardware cost"));
    }

    @Test
    public void packageDetailShowsChargesAndChannelsByGroup() throws InterruptedException {
        TvPackagesActivity activity = openPackage(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        RecyclerView channels = activity.findViewById(R.id.rv_tv_channels);
        // the list shown changes on the main thread only, while the loaded channels are stored
        for (int i = 0, shown = 0; shown < 10 && i < 300; i++, shown = channels.getAdapter().getItemCount()) {
            Thread.sleep(50);
            assertEquals(shown, channels.getAdapter().getItemCount());
            shadowOf(Looper.getMainLooper()).idle();
        }
        Steps.waitUntil(() -> channels.getAdapter().getItemCount() == 10 && channels.getChildCount() == 10);

        String screen = Steps.visibleText(activity.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("HD Lite\nNRs. 650 per month\n3 HD / 7 SD channels\n7 SD channels\nMore\n"
                + "1\n2000\n4500\n2\n3500\n8500\n-HD set-top box (NRs. 4500)\nAll channels\nHD\nHD\nHD\nOrder now"));
        // The 10 channels of package 3 were also stored locally.
        assertEquals(10, new TvChannelDao(context).getChannelsByPackage(3).size());
        assertEquals(12, new TvChannelDao(context).getChannelsByPackage(3).get(9).getId()); // Sony Max HD

        AppCompatSpinner groups = activity.findViewById(R.id.spinner_channel_groups);
        // Six entries in the channel group spinner.
        assertEquals(6, groups.getAdapter().getCount());
        groups.setSelection(2); // Sports
        Steps.waitUntil(() -> channels.getAdapter().getItemCount() == 1);
        Steps.waitUntil(() -> Ion.getDefault(context).getPendingRequestCount(activity) == 0); // the spinner may ask twice
        // Ten Sports is an SD channel, so its HD marker is hidden.
        assertEquals(View.GONE, channels.getChildAt(0).findViewById(R.id.rl_hd).getVisibility()); // Ten Sports, SD

        // No active network makes the next group selection run offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        groups.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(10, channels.getAdapter().getItemCount()); // the channels kept for offline use, each once
    }

    @Test
    public void refusedUpgradeShowsTheServersMessage() {
        // Customer 1100001 is on package 3. Asking for package 2 returns the server's refusal, a
        // cancelled result, and the activity stays open.
        assertEquals("Family SD is not an upgrade from your HD Lite package.|" + Activity.RESULT_CANCELED + "|false", upgrade(1100001, 2));
        // The refused upgrade left the customer's package at 3.
        assertEquals(3, customerPackage(1100001));
    }
}
