package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.dao.PageDao;
import app.model.AppPage;
import app.model.Offer;
import app.model.TvPackage;
import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class NavDrawerContentActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
    }

    @Test
    public void seesOffersAndOpensOneOfEachKind() {
        NavDrawerContentActivity activity = ContentScreens.open(context, 5);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Refer a friend"));
        assertTrue(ContentScreens.shown(activity), ContentScreens.shown(activity).contains("HD Premium at NRs. 100 off\nUpgrade to HD Premium and save NRs. 100."));
        RecyclerView offers = activity.findViewById(R.id.rv_offers);

        ContentScreens.clickRow(offers, 2); // linkto "offers": its detail in this screen
        Steps.waitUntil(() -> activity.findViewById(R.id.iv_offer) != null);
        assertTrue(ContentScreens.shown(activity), ContentScreens.shown(activity).contains("Refer a friend\nGet one month free for every friend who connects."));
        activity.onBackPressed();
        Steps.waitUntil(() -> activity.findViewById(R.id.iv_offer) == null);

        ContentScreens.clickRow(offers, 1); // linkto "pages": the page it names
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, page.getIntExtra("EXTRA_TASK_ID", 0));
        assertEquals("Dashain Offer Terms", page.getStringExtra("EXTRA_TITLE"));
        NavDrawerContentActivity pageScreen = ContentScreens.open(page);
        assertTrue(ContentScreens.shown(pageScreen), ContentScreens.shown(pageScreen).startsWith("Dashain Offer Terms\n"));

        ContentScreens.clickRow(offers, 0); // linkto "channels": the package, fetched by id
        Steps.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pkg = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvPackagesActivity.class.getName(), pkg.getComponent().getClassName());
        assertEquals("HD Premium", ((TvPackage) pkg.getParcelableExtra(TvPackagesActivity.EXTRA_PACKAGE)).getTitle());
    }

    @Test
    public void readsAnOffersDetailOpenedFromTheDashboard() {
        Offer offer = new Offer(3, "Refer a friend", "<p>Get one month free for every friend who connects.</p>",
                "", 0, 0, "offers", "refer-a-friend", null);
        NavDrawerContentActivity activity = ContentScreens.open(new Intent(context, NavDrawerContentActivity.class)
                .putExtra("EXTRA_TASK_ID", 9).putExtra("EXTRA_OFFER_DETAIL", offer));
        assertEquals("Offers\nRefer a friend\nGet one month free for every friend who connects.\n",
                ContentScreens.shown(activity));
    }

    @Test
    public void readsNewsAndEventsAndOpensOne() {
        NavDrawerContentActivity activity = ContentScreens.open(context, 7);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Butwal"));
        String list = ContentScreens.shown(activity);
        assertTrue(list, list.indexOf("DishHome adds 10 new HD channels") < list.indexOf("Service centre opens in Butwal"));

        ContentScreens.clickRow(activity.findViewById(R.id.rv_newsEvent), 1);
        Steps.waitUntil(() -> activity.findViewById(R.id.rv_newsEvent) == null);
        assertTrue(ContentScreens.shown(activity), ContentScreens.shown(activity).contains(
                "Service centre opens in Butwal\n02 Oct, 2026\nVisit our new service centre at Traffic Chowk, Butwal."));
    }

    @Test
    public void readsFaqsByCategoryAndExpandsAnAnswer() {
        ContentScreens.storeFaqs(context, server);
        NavDrawerContentActivity activity = ContentScreens.open(context, 4);
        assertEquals("FAQs\nRecharge\nTechnical\n", ContentScreens.shown(activity));

        ExpandableListView categories = activity.findViewById(R.id.elv_faq);
        categories.expandGroup(0);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("How can I recharge?"));
        ExpandableListView questions = activity.findViewById(R.id.row_elv_faq);
        questions.expandGroup(0);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Use a voucher"));
        assertTrue(ContentScreens.shown(activity), ContentScreens.shown(activity).contains("How can I recharge?\nUse a voucher, eSewa, Khalti, IME Pay or connectIPS in the app.\nWhen do I get my bonus?\n"));
    }

    @Test
    public void contactsDishHomeByPhoneAndEmail() {
        NavDrawerContentActivity activity = ContentScreens.open(context, 6);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Baluwatar"));
        assertTrue(ContentScreens.shown(activity), ContentScreens.shown(activity).contains("Baluwatar, Kathmandu\nP.O. Box no.\n12345\nToll-free help desk\n16600100900\n"));

        activity.findViewById(R.id.iv_call_toll_free).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:16600100900", dial.getDataString());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        activity.findViewById(R.id.iv_email).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("info@dishhome.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void readsCustomerReviews() {
        NavDrawerContentActivity activity = ContentScreens.open(context, 14);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Sita"));
        assertEquals("Customer reviews\nRam Bahadur Shrestha\nPlease add more HD sports channels.\n15 Nov, 2026\n"
                + "Sita Kumari Gurung\nRecharge with Khalti was quick.\n02 Nov, 2026\n", ContentScreens.shown(activity));
    }

    @Test
    public void readsAnAboutUsPageAndWhyDishHome() {
        ContentScreens.storePages(context, server);
        AppPage about = new PageDao(context).getPage(31);
        NavDrawerContentActivity page = ContentScreens.open(new Intent(context, NavDrawerContentActivity.class)
                .putExtra("EXTRA_TASK_ID", 1).putExtra("EXTRA_TITLE", about.getTitle())
                .putExtra("EXTRA_DESCRIPTION", about.getDescription()).putExtra("EXTRA_IMAGE", about.getImage()));
        assertTrue(ContentScreens.shown(page), ContentScreens.shown(page).startsWith("About DishHome\n"));
        WebView webView = page.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("<p>DishHome is Nepal's direct-to-home satellite TV service.</p>"));

        NavDrawerContentActivity why = ContentScreens.open(new Intent(context, NavDrawerContentActivity.class)
                .putExtra("EXTRA_WHY_DISH_HOME", true).putExtra("EXTRA_TASK_ID", 17));
        Steps.waitUntil(() -> ContentScreens.shown(why).contains("24/7 support"));
        assertEquals("Why DishHome\nNationwide coverage\nSignal in all 77 districts.\n24/7 support\nCall 16600100900 any time.\n",
                ContentScreens.shown(why));
    }
}
