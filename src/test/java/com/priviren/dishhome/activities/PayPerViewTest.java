/*
 * Robolectric tests of pay-per-view browsing. Task 13 in NavDrawerContentActivity lists titles in
 * group sections. A section's "Show all" opens PPVActivity for that group, and a row there opens
 * SubscribePpvActivity with the show time and a trailer link. Before opening the screens, the
 * tests edit ppv records on the stub server: a null MovieDetails, a fixed start date and sale end
 * dates in the past.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.priviren.dishhome.R;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class PayPerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
    }

    @Test
    public void browsesTitlesByGroupSeesAGroupsFullListAndOpensATitle() {
        // With MovieDetails null, that record's section heading has an empty part before the
        // separator, as the "  :  Sports" check below expects.
        server.state().list("ppv").get(0).getAsJsonObject().add("MovieDetails", JsonNull.INSTANCE); // a live match, no movie
        server.state().list("ppv").get(1).getAsJsonObject().addProperty("EventStartDate", "2027-01-10T12:30:00"); // Kabaddi 4
        NavDrawerContentActivity activity = ContentScreens.open(context, 13);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Kabaddi 4"));
        String groups = ContentScreens.shown(activity);
        assertTrue(groups, groups.contains("  :  Sports\nShow all\n"));
        // Section heading, "Show all" link, then the section's first row; the title whose sale has
        // ended must not appear at all.
        assertTrue(groups, groups.contains("Kabaddi 4  :  Movies\nShow all\nKabaddi 4\nKabaddi 4\n150\n"));
        assertFalse("a title no longer on sale is not listed", groups.contains("Chhakka Panja 3"));

        RecyclerView sections = activity.findViewById(R.id.rv_ppv_title);
        ContentScreens.clickRow(sections, 1);
        // The row click scrolls and binds section 1; its "Show all" view is then tapped through
        // the bound view holder, which starts the group screen.
        sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_ppv_title_all).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        PPVActivity groupScreen = Robolectric.buildActivity(PPVActivity.class, all).setup().get();
        assertTrue(ContentScreens.shown(groupScreen), ContentScreens.shown(groupScreen).startsWith("Kabaddi 4 : Movies\nKabaddi 4\nKabaddi 4\n150\n"));

        ContentScreens.clickRow(groupScreen.findViewById(R.id.rv_ppv), 0);
        Intent detail = shadowOf(groupScreen).getNextStartedActivity();
        SubscribePpvActivity title = Robolectric.buildActivity(SubscribePpvActivity.class, detail).setup().get();
        assertEquals("Kabaddi 4", ((TextView) title.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(ContentScreens.shown(title), ContentScreens.shown(title).contains("Kabaddi 4\n150\n"));
        // The stored start time is read as UTC and converted to the device's zone, so the expected
        // text matches in any time zone: at UTC+05:45, 12:30 becomes "06:15 PM".
        String noon = LocalDateTime.parse("2027-01-10T12:30:00").atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("hh:mm a", Locale.getDefault()));
        assertEquals("ShowTime: " + noon, ((TextView) title.findViewById(R.id.tv_ppv_show_time)).getText().toString());
        assertTrue(ContentScreens.shown(title), ContentScreens.shown(title).contains("The final chapter of the Kabaddi series.\nWatch trailer\n"));
        title.findViewById(R.id.btn_trailer).performClick();
        // The trailer button starts an intent whose data is the title's video link, unchanged.
        assertEquals("https://www.youtube.com/watch?v=kb4Trailer01", shadowOf(title).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNothingOnSaleShowsTheServersMessage() {
        // Setting every record's SellToDate to a past date leaves nothing on sale, so the screen
        // must show the message waited for below instead of sections.
        for (com.google.gson.JsonElement e : server.state().list("ppv")) {
            ((JsonObject) e).addProperty("SellToDate", "2025-01-01T00:00:00");
        }
        NavDrawerContentActivity activity = ContentScreens.open(context, 13);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("No pay-per-view titles are on sale now."));
    }
}
