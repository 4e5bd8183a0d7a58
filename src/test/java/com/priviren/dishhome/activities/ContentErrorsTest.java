/*
 * Checks what each content list opened in NavDrawerContentActivity shows when its data can't be
 * had: either a null record appended to the server's seeded list or no active network.
 * errorShownBy plants the record, opens the screen by task id, waits for either an error dialog or
 * a "No …" placeholder, and returns the dialog's message or else the screen's visible text. The
 * offline test instead clears the network once and opens every screen in turn.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Steps;

/** Each content list when the server answers with an error (a broken record makes its route fail with 500) or
 *  cannot be reached (no connection). */
@RunWith(RobolectricTestRunner.class)
public class ContentErrorsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // Taken before every test, because errorShownBy appends to the server's seeded lists.
        server = Steps.freshServer();
    }

    private String errorShownBy(int taskId, String seedKey) {
        // The calls run one after another in one test. latestDialogMessage ignores dialogs that
        // are not showing, so dismissing the last screen's dialog keeps the next wait from ending
        // at once on the old message.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        server.state().list(seedKey).add(JsonNull.INSTANCE);
        NavDrawerContentActivity activity = ContentScreens.open(context, taskId);
        // Lists that report failure with an empty-state text rather than a dialog end the wait
        // through the "No " check.
        Steps.waitUntil(() -> ContentScreens.latestDialogMessage() != null || ContentScreens.shown(activity).contains("No "));
        String dialog = ContentScreens.latestDialogMessage();
        // For example, "feedbacks" (task 14) shows no dialog, so the result is the screen text
        // "Customer reviews\nNo feedback yet\n".
        return dialog != null ? dialog : ContentScreens.shown(activity);
    }

    @Test
    public void listsShowTheirMessageWhenTheServerFails() {
        assertEquals("Something went wrong. Please try again.", errorShownBy(5, "offers"));
        assertEquals("Something went wrong. Please try again.", errorShownBy(15, "movies"));
        assertEquals("Something went wrong. Please try again.", errorShownBy(7, "news_events"));
        // The contact list (task 6) reports a server error with the same message the offline case
        // uses.
        assertEquals("No internet connection", errorShownBy(6, "contact"));
        assertEquals("Video tutorial\nNo video tutorials\n", errorShownBy(16, "video_tutorials"));
        assertEquals("Customer reviews\nNo feedback yet\n", errorShownBy(14, "feedbacks"));
    }

    @Test
    public void listsShowTheirMessageWhenOffline() {
        // With no active network, every screen, task 13 included, must show the dialog; that
        // screen has no seeded list in the server-failure test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int taskId : new int[]{5, 13, 15, 7, 16, 14}) {
            ContentScreens.open(context, taskId);
            assertEquals("task " + taskId, "No internet connection", ContentScreens.latestDialogMessage());
        }
    }
}
