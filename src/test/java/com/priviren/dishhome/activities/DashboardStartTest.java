/*
 * Starts the app through the launcher and checks what its sync stores and what the guest dashboard
 * then shows. Later tests change the server's seeded lists before a launch and check how the
 * stored data and the dashboard follow. They also cover fragment reuse across pause and recreate,
 * and a start with the server unreachable. Each test gets a new server in setUp.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.database.dao.HardwareDao;
import app.database.dao.PackageCategoryDao;
import app.model.TvPackage;
import app.prefs.SessionPrefs;
import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class DashboardStartTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
    }

    @Test
    public void launcherSyncsAndTheGuestDashboardShowsTheServersCatalogue() {
        // The launcher opens the dashboard with EXTRA_NEWS_EVENT set. By then its sync has stored
        // two package categories, the hardware record with id 4 and the contact info.
        Intent opened = FromTheStart.launch();
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("EXTRA_NEWS_EVENT", false));
        assertEquals(2, new PackageCategoryDao(context).findAll().size());
        assertEquals("HD set-top box with recorder", new HardwareDao(context).findHardware(4).getName());
        assertEquals("16600100900", SessionPrefs.getContactInfo(context).getTollFreeHelp());

        DashboardActivity dashboard = FromTheStart.dashboard(opened);
        // The wait for "4/5" makes every check below see the dashboard with its later server
        // answers loaded.
        Steps.waitUntil(() -> ContentScreens.shown(dashboard).contains("4/5"));
        String shown = ContentScreens.shown(dashboard);
        SliderLayout slider = dashboard.findViewById(R.id.sl_dashboard);
        java.util.Set<String> slides = new java.util.TreeSet<>();
        // Three forward moves visit three slides. The TreeSet sorts them and drops repeats, so
        // three names prove three distinct slides whatever slide comes first; the base URL is
        // stripped to leave relative paths.
        for (int i = 0; i < 3; i++) {
            slides.add(slider.getCurrentSlider().getUrl().replace(server.baseUrl(), ""));
            slider.moveNextPosition(false);
        }
        assertEquals("[images/slide-hd.png, images/slide-premium.png, images/slide-why.png]", slides.toString());
        RecyclerView offers = dashboard.findViewById(R.id.rv_offers);
        assertEquals(3, offers.getAdapter().getItemCount());
        assertTrue(shown, shown.contains("HD Premium at NRs. 100 off"));
        assertTrue(shown, shown.contains("SD packages") && shown.contains("HD packages"));
        assertTrue(shown, shown.contains("Switch to HD Lite today"));
    }

    @Test
    public void theNextStartDropsHardwareTheServerNoLongerLists() {
        FromTheStart.launch();
        // This removes the fourth hardware record. After the second launch id 4 is gone while id 3
        // is kept, so the sync replaces the stored set rather than only adding to it.
        server.state().list("hardware").remove(3);
        FromTheStart.launch();
        assertNull(new HardwareDao(context).findHardware(4));
        assertEquals("HD set-top box", new HardwareDao(context).findHardware(3).getName());
    }

    @Test
    public void aSlideLinkingToAPackageOpensItAndKeepsTheOtherCategorysPackages() {
        // The middle slide gets package_id 2 and the other two are removed, leaving it as the
        // pager's only child. Package 2's description is also nulled.
        JsonObject slide = server.state().list("sliders").get(1).getAsJsonObject();
        slide.addProperty("package_id", 2);
        server.state().list("sliders").remove(2);
        server.state().list("sliders").remove(0);
        server.state().byId("packages", 2).add("description", JsonNull.INSTANCE);
        DashboardActivity dashboard = FromTheStart.dashboard();

        ViewGroup pages = dashboard.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        pages.getChildAt(0).performClick();
        Steps.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Family SD", ((TvPackage) next.getParcelableExtra(TvPackagesActivity.packageExtra)).getTitle());
        // Opening the slide's package keeps both categories' stored packages, not just those of
        // the slide's category 1.
        assertEquals("[Basic SD, Family SD]", FromTheStart.storedPackages(1).toString());
        assertEquals("[HD Lite, HD Premium]", FromTheStart.storedPackages(2).toString());
    }

    @Test
    public void theGuestDashboardKeepsItsOneFragmentWhenResumedAndWhenRotated() {
        // pause then resume must keep the same fragment instance. recreate must leave exactly one
        // fragment, not a restored one plus a new one.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, FromTheStart.launch()).setup();
        Fragment shown = dashboard.get().getSupportFragmentManager().findFragmentById(R.id.fl_dashboard);
        dashboard.pause().resume();
        assertSame(shown, dashboard.get().getSupportFragmentManager().findFragmentById(R.id.fl_dashboard));

        dashboard.recreate();
        Steps.waitUntil(() -> true);
        assertEquals(1, dashboard.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void withTheServerDownTheDashboardStillOpensAndSaysThereIsNoInternet() {
        server.down();
        Intent opened;
        // try/finally brings the server back up even when launch throws, so later assertions and
        // tests see it running.
        try {
            opened = FromTheStart.launch();
        } finally {
            server.up();
        }
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
        // The network is cleared only after the launch, so the login tap runs with no connection
        // and answers with a toast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        DashboardActivity dashboard = FromTheStart.dashboard(opened);
        FromTheStart.tap(dashboard, R.id.ll_login);

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
