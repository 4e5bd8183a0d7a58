/*
 * Robolectric tests of the content screens that NavDrawerContentActivity hosts by task id: offers
 * (5), news and events (7), contact details (6) and customer reviews (14). ContentScreens opens
 * the screens, reads their visible text and clicks list rows, all against a freshly reset stub
 * server. The offers test edits server records before opening the screen, to check that HTML
 * descriptions reach the WebView. It then follows each kind of offer link: a detail view inside
 * the same screen, a page screen, and a package screen. Other tests check list order, that
 * recreating the screen does not duplicate its fragment, and the dial and email intents.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        // The HTML entity here is shown decoded as an en dash in the visible text, while the
        // WebView must receive this raw HTML unchanged; both forms are asserted after the detail
        // opens.
        String referral = "<p>Get one month free for every friend who connects &#8211; up to 12 months.</p>";
        String terms = "<p>Recharge NRs. 3000 or more and get a 10% bonus.</p><p style=\"color:#d71920\">Terms apply.</p>";
        // Records are changed before the screen opens, so the descriptions it fetches already
        // carry this HTML.
        server.state().byId("offers", 3).addProperty("description", referral);
        server.state().byId("pages", 32).addProperty("description", terms);
        NavDrawerContentActivity activity = ContentScreens.open(context, 5);
        // Offers load asynchronously; the presence of one title means the list has been bound.
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Refer a friend"));
        assertTrue(ContentScreens.shown(activity), ContentScreens.shown(activity).contains("HD Premium at NRs. 100 off\nUpgrade to HD Premium and save NRs. 100."));
        RecyclerView offers = activity.findViewById(R.id.rv_offers);

        ContentScreens.clickRow(offers, 2); // linkto "offers": its detail in this screen
        // iv_offer exists only in the detail view, so its appearance, and its absence after back,
        // shows the switch between list and detail.
        Steps.waitUntil(() -> activity.findViewById(R.id.iv_offer) != null);
        assertTrue(ContentScreens.shown(activity), ContentScreens.shown(activity).contains("Refer a friend\nGet one month free for every friend who connects \u2013 up to 12 months."));
        assertTrue(ContentScreens.webPage(activity.findViewById(R.id.webView)).contains(referral));
        activity.onBackPressed();
        Steps.waitUntil(() -> activity.findViewById(R.id.iv_offer) == null);

        ContentScreens.clickRow(offers, 1); // linkto "pages": the page it names
        // getNextStartedActivity removes the intent it returns, so the later peek sees only the
        // package screen's intent. This row starts its screen at once, with no wait.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, page.getIntExtra("EXTRA_TASK_ID", 0));
        assertEquals("Dashain Offer Terms", page.getStringExtra("EXTRA_TITLE"));
        // The page screen is built from the intent just captured: task 1 with the title as
        // EXTRA_TITLE.
        NavDrawerContentActivity pageScreen = ContentScreens.open(page);
        assertTrue(ContentScreens.shown(pageScreen), ContentScreens.shown(pageScreen).startsWith("Dashain Offer Terms\n"));
        assertTrue(ContentScreens.webPage(pageScreen.findViewById(R.id.webView)).contains(terms));

        ContentScreens.clickRow(offers, 0); // linkto "channels": the package, fetched by id
        // The package row must fetch the package by id first, so its intent appears only after
        // that reply; the test waits for it.
        Steps.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pkg = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvPackagesActivity.class.getName(), pkg.getComponent().getClassName());
        assertEquals("HD Premium", ((TvPackage) pkg.getParcelableExtra(TvPackagesActivity.packageExtra)).getTitle());
    }

    @Test
    public void readsNewsAndEventsAndOpensOne() {
        NavDrawerContentActivity activity = ContentScreens.open(context, 7);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Butwal"));
        String list = ContentScreens.shown(activity);
        // Checks list order: the HD channels item must appear above the Butwal item.
        assertTrue(list, list.indexOf("DishHome adds 10 new HD channels") < list.indexOf("Service centre opens in Butwal"));

        ContentScreens.clickRow(activity.findViewById(R.id.rv_newsEvent), 1);
        // Opening an item removes the news list view, which marks that the detail has replaced it.
        Steps.waitUntil(() -> activity.findViewById(R.id.rv_newsEvent) == null);
        assertTrue(ContentScreens.shown(activity), ContentScreens.shown(activity).contains(
                "Service centre opens in Butwal\n02 Oct, 2026\nVisit our new service centre at Traffic Chowk, Butwal."));
    }

    @Test
    public void aRotatedScreenShowsItsContentOnce() {
        ActivityController<NavDrawerContentActivity> screen = Robolectric.buildActivity(NavDrawerContentActivity.class,
                new Intent(context, NavDrawerContentActivity.class).putExtra("EXTRA_TASK_ID", 7)).setup();
        // recreate() simulates a configuration change; the count below fails if a restored screen
        // adds a second content fragment on top of the saved one.
        screen.recreate();
        Steps.waitUntil(() -> ContentScreens.shown(screen.get()).contains("Butwal"));
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void contactsDishHomeByPhoneAndEmail() {
        NavDrawerContentActivity activity = ContentScreens.open(context, 6);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Baluwatar"));
        assertTrue(ContentScreens.shown(activity), ContentScreens.shown(activity).contains("Baluwatar, Kathmandu\nP.O. Box no.\n12345\nToll-free help desk\n16600100900\n"));

        activity.findViewById(R.id.iv_call_toll_free).performClick();
        // The call icon starts a chooser, and the actual dial intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:16600100900", dial.getDataString());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Registers an activity for SENDTO mailto: on Robolectric's package manager, so the email
        // tap can resolve a mail app and start its intent.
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
        // Compares the whole screen text, so any extra view or another order fails; the 15 Nov
        // review is listed above the 02 Nov one.
        assertEquals("Customer reviews\nRam Bahadur Shrestha\nPlease add more HD sports channels.\n15 Nov, 2026\n"
                + "Sita Kumari Gurung\nRecharge with Khalti was quick.\n02 Nov, 2026\n", ContentScreens.shown(activity));
    }
}
