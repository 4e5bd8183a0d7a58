package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SessionPrefs;
import stubserver.StubServer;
import testsupport.Steps;

/** Jobs of the earlier issues, reached from the launcher the way a user reaches them (their own tests cover them). */
@RunWith(RobolectricTestRunner.class)
public class JourneysFromTheStartTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
        server.state().object("popup").addProperty("status", false);
    }

    @Test
    public void hdCardToAPackagesDetailWithItsSetTopBox() {
        DashboardActivity dashboard = FromTheStart.dashboard();
        FromTheStart.tap(dashboard, R.id.cv_hd_package);
        TvPackagesActivity packages = FromTheStart.follow(TvPackagesActivity.class);

        RecyclerView list = packages.findViewById(R.id.rv_tv_packages);
        list.getChildAt(1).findViewById(R.id.row_tv_view_channels).performClick();
        Steps.waitUntil(() -> true);

        String shown = ContentScreens.shown(packages);
        assertTrue(shown, shown.contains("HD Premium") && shown.contains("-HD set-top box with recorder (NRs. 6000)"));
    }

    @Test
    public void drawerToWhyDishHomeAndTheFaqsTheLauncherSynced() {
        DashboardActivity dashboard = FromTheStart.dashboard();

        FromTheStart.tapDrawerChild(dashboard, "About us", "Why DishHome");
        NavDrawerContentActivity why = FromTheStart.follow(NavDrawerContentActivity.class);
        assertTrue(ContentScreens.shown(why).contains("Nationwide coverage"));

        FromTheStart.tapDrawerItem(dashboard, "FAQs");
        NavDrawerContentActivity faqs = FromTheStart.follow(NavDrawerContentActivity.class);
        String shown = ContentScreens.shown(faqs);
        assertTrue(shown, shown.contains("Recharge") && shown.contains("Technical"));
    }

    @Test
    public void offerStripToAnOffersDetail() {
        DashboardActivity dashboard = FromTheStart.dashboard();
        RecyclerView offers = dashboard.findViewById(R.id.rv_offers);

        FromTheStart.tap(dashboard, R.id.ll_right_button);
        FromTheStart.tap(dashboard, R.id.ll_right_button);
        ContentScreens.clickRow(offers, 2);

        NavDrawerContentActivity detail = FromTheStart.follow(NavDrawerContentActivity.class);
        assertEquals(9, detail.getIntent().getIntExtra("EXTRA_TASK_ID", 0));
        assertTrue(ContentScreens.shown(detail).contains("Get one month free for every friend who connects."));
    }

    @Test
    public void dashboardTilesToTheDealersAndToOrderingAConnection() {
        DashboardActivity dashboard = FromTheStart.dashboard();

        FromTheStart.tap(dashboard, R.id.ll_dealer);
        FromTheStart.follow(LocateActivity.class);

        FromTheStart.tap(dashboard, R.id.btn_get_dish_home);
        OrderPackageActivity order = FromTheStart.follow(OrderPackageActivity.class);
        assertTrue(order.getSupportFragmentManager().getFragments().get(0) instanceof app.fragments.StepOneFragment);
    }

    @Test
    public void customersDashboardToRechargeAndTransactions() {
        SessionPrefs.setAccessToken(context, server.state().issueToken(server.state().customer(1100001)));
        DashboardActivity dashboard = FromTheStart.dashboard();

        FromTheStart.tap(dashboard, R.id.ll_recharge);
        FromTheStart.follow(RechargePackageActivity.class);

        FromTheStart.tap(dashboard, R.id.ll_transaction);
        TransactionHistroyActivity history = FromTheStart.follow(TransactionHistroyActivity.class);
        Steps.waitUntil(() -> ContentScreens.shown(history).contains("Recharge via"));
    }
}
