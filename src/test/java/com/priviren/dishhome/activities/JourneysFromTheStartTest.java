/*
 * Walks from the launcher to screens a user reaches from the dashboard: package details, the About
 * us children and FAQs, an offer's detail, the dealer and order tiles, and a customer's recharge
 * and transactions. Each journey taps with FromTheStart, starts what the tap recorded with follow,
 * then reads the screen text with ContentScreens. setUp turns the server popup off so no popup is
 * over the dashboard.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ExpandableListView;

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
        // getChildAt(1) is the second laid-out row, which carries HD Premium and, after the
        // channels tap, its set-top box line with price.
        list.getChildAt(1).findViewById(R.id.row_tv_view_channels).performClick();
        Steps.waitUntil(() -> true);

        String shown = ContentScreens.shown(packages);
        assertTrue(shown, shown.contains("HD Premium") && shown.contains("-HD set-top box with recorder (NRs. 6000)"));
    }

    @Test
    public void drawerToAboutUsWhyDishHomeAndTheFaqsTheLauncherSynced() {
        DashboardActivity dashboard = FromTheStart.dashboard();

        FromTheStart.tapDrawerChild(dashboard, "About us", "About DishHome");
        NavDrawerContentActivity about = FromTheStart.follow(NavDrawerContentActivity.class);
        // The title comes first on the screen. The body is read from the WebView's loadData
        // through ContentScreens.webPage, which decodes base64 pages.
        assertTrue(ContentScreens.shown(about), ContentScreens.shown(about).startsWith("About DishHome\n"));
        WebView webView = about.findViewById(R.id.webView);
        assertTrue(ContentScreens.webPage(webView).contains("<p>DishHome is Nepal's direct-to-home satellite TV service.</p>"));

        FromTheStart.tapDrawerChild(dashboard, "About us", "Why DishHome");
        NavDrawerContentActivity why = FromTheStart.follow(NavDrawerContentActivity.class);
        // The Why items arrive after the screen opens, so the text is checked exactly only once
        // its last item is shown.
        Steps.waitUntil(() -> ContentScreens.shown(why).contains("24/7 support"));
        assertEquals("Why DishHome\nNationwide coverage\nSignal in all 77 districts.\n24/7 support\nCall 16600100900 any time.\n",
                ContentScreens.shown(why));

        FromTheStart.tapDrawerItem(dashboard, "FAQs");
        NavDrawerContentActivity faqs = FromTheStart.follow(NavDrawerContentActivity.class);
        // The FAQ screen nests lists. Expanding outer group 0 shows that category's questions;
        // expanding group 0 of the first nested list (row_elv_faq) shows its first answer.
        assertEquals("FAQs\nRecharge\nTechnical\n", ContentScreens.shown(faqs));
        ((ExpandableListView) faqs.findViewById(R.id.elv_faq)).expandGroup(0);
        Steps.waitUntil(() -> ContentScreens.shown(faqs).contains("How can I recharge?"));
        ((ExpandableListView) faqs.findViewById(R.id.row_elv_faq)).expandGroup(0);
        Steps.waitUntil(() -> ContentScreens.shown(faqs).contains("Use a voucher"));
        assertTrue(ContentScreens.shown(faqs), ContentScreens.shown(faqs).contains("How can I recharge?\nUse a voucher, eSewa, Khalti, IME Pay or connectIPS in the app.\nWhen do I get my bonus?\n"));
    }

    @Test
    public void offerStripToAnOffersDetail() {
        DashboardActivity dashboard = FromTheStart.dashboard();
        RecyclerView offers = dashboard.findViewById(R.id.rv_offers);

        // Two right-button taps move the offer strip along so the third offer (position 2) can be
        // bound. clickRow waits for its view holder before clicking, and the detail opens with
        // task 9.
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
        // Ordering a connection opens OrderPackageActivity on its first step fragment.
        assertTrue(order.getSupportFragmentManager().getFragments().get(0) instanceof app.fragments.StepOneFragment);
    }

    @Test
    public void customersDashboardToRechargeAndTransactions() {
        // Storing a customer's token before the dashboard starts shows the logged-in tiles for
        // recharge and transactions.
        SessionPrefs.setAccessToken(context, server.state().issueToken(server.state().customer(1100001)));
        DashboardActivity dashboard = FromTheStart.dashboard();

        FromTheStart.tap(dashboard, R.id.ll_recharge);
        FromTheStart.follow(RechargePackageActivity.class);

        FromTheStart.tap(dashboard, R.id.ll_transaction);
        TransactionHistroyActivity history = FromTheStart.follow(TransactionHistroyActivity.class);
        // The history screen loads its rows after opening, so the journey ends only once a
        // "Recharge via" row is shown.
        Steps.waitUntil(() -> ContentScreens.shown(history).contains("Recharge via"));
    }
}
