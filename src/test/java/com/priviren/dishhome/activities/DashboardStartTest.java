package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.database.dao.HardwareDao;
import app.database.dao.PackageCategoryDao;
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
        Intent opened = FromTheStart.launch();
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("EXTRA_NEWS_EVENT", false));
        assertEquals(2, new PackageCategoryDao(context).findAll().size());
        assertEquals("HD set-top box with recorder", new HardwareDao(context).findHardware(4).getName());
        assertEquals("16600100900", SessionPrefs.getContactInfo(context).getTollFreeHelpDesk());

        DashboardActivity dashboard = FromTheStart.dashboard(opened);
        Steps.waitUntil(() -> ContentScreens.shown(dashboard).contains("4/5"));
        String shown = ContentScreens.shown(dashboard);
        SliderLayout slider = dashboard.findViewById(R.id.sl_dashboard);
        java.util.Set<String> slides = new java.util.TreeSet<>();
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
        server.state().list("hardware").remove(3);
        FromTheStart.launch();
        assertNull(new HardwareDao(context).findHardware(4));
        assertEquals("HD set-top box", new HardwareDao(context).findHardware(3).getName());
    }

    @Test
    public void withTheServerDownTheDashboardStillOpensAndSaysThereIsNoInternet() {
        server.down();
        Intent opened;
        try {
            opened = FromTheStart.launch();
        } finally {
            server.up();
        }
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        DashboardActivity dashboard = FromTheStart.dashboard(opened);
        FromTheStart.tap(dashboard, R.id.ll_login);

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
