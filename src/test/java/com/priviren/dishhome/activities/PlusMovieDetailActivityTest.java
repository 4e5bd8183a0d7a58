/*
 * Robolectric tests of the movie and tutorial lists, tasks 15 and 16 in NavDrawerContentActivity.
 * Tapping a row starts PlusMovieDetailActivity, whose play button starts an intent with the item's
 * video link as data.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class PlusMovieDetailActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Only the server reset matters here; the tests read screens, not server state, so the
        // returned server is not kept.
        Steps.freshServer();
    }

    @Test
    public void browsesPlusMoviesAndOpensOne() {
        NavDrawerContentActivity activity = ContentScreens.open(context, 15);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Pashupati Prasad"));
        ContentScreens.clickRow(activity.findViewById(R.id.rv_plus_movies), 0);
        // The row tap starts the detail screen at once, so the intent is taken without waiting.
        Intent open = shadowOf(activity).getNextStartedActivity();

        PlusMovieDetailActivity movie = Robolectric.buildActivity(PlusMovieDetailActivity.class, open).setup().get();
        assertTrue(ContentScreens.shown(movie), ContentScreens.shown(movie).startsWith("Loot\n"));
        assertTrue(ContentScreens.shown(movie), ContentScreens.shown(movie).endsWith("A heist in Kathmandu.\n"));
        movie.findViewById(R.id.iv_play).performClick();
        assertEquals("https://www.youtube.com/watch?v=lootTrailer1", shadowOf(movie).getNextStartedActivity().getDataString());
    }

    @Test
    public void browsesVideoTutorialsAndOpensOne() {
        NavDrawerContentActivity activity = ContentScreens.open(context, 16);
        Steps.waitUntil(() -> ContentScreens.shown(activity).contains("Fixing 'No signal'"));
        ContentScreens.clickRow(activity.findViewById(R.id.rv_tutorial), 1);
        Intent open = shadowOf(activity).getNextStartedActivity();

        PlusMovieDetailActivity tutorial = Robolectric.buildActivity(PlusMovieDetailActivity.class, open).setup().get();
        // Exact equality: the tutorial screen shows only its title, the Play label and its
        // description.
        assertEquals("Fixing 'No signal'\nPlay\nWhat to check when there is no signal.\n", ContentScreens.shown(tutorial));
        tutorial.findViewById(R.id.iv_play).performClick();
        // Both link forms seen in these tests, a watch URL and a short youtu.be URL, are passed
        // through to the intent unchanged.
        assertEquals("https://youtu.be/dhSignal002", shadowOf(tutorial).getNextStartedActivity().getDataString());
    }
}
