/*
 * Checks that a data push handled by DishHomeMessagingService posts a notification with the
 * message's title whose tap opens DashboardActivityNotification, and that it also starts that
 * screen. The screen's dialog must show the title, text and link with the image view visible. Its
 * OK button must then start DashboardActivity and finish the screen.
 */
package com.priviren.dishhome.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.DashboardActivity;
import com.priviren.dishhome.activities.DashboardActivityNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class DishHomeMessagingServiceTest {

    @Test
    public void aPushMessageOpensTheNotificationScreenWithItsTitleTextLinkAndImage() {
        StubServer server = Steps.freshServer();
        server.state().object("popup").addProperty("status", false);
        // The image is addressed on the stub server, so the dialog's image request stays local.
        String image = server.baseUrl() + "images/dashain.png";
        RemoteMessage message = new RemoteMessage.Builder("dishhome").addData("title", "Dashain offer")
                .addData("message", "10% bonus on recharges this week").addData("link", "https://dishhome.example/dashain")
                .addData("image", image).build();

        // The service is created through Robolectric and fed the message directly, so no Firebase
        // delivery is involved.
        Robolectric.setupService(DishHomeMessagingService.class).onMessageReceived(message);
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Dashain offer", notification.extras.getString(Notification.EXTRA_TITLE));
        // The pending intent's saved intent shows where tapping the notification leads.
        assertEquals(DashboardActivityNotification.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // getNextStartedActivity removes the intent it returns, so the later call after the OK
        // click sees only what that click started.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashboardActivityNotification.class.getName(), opened.getComponent().getClassName());
        // Built from the started intent, so the screen gets the message's extras.
        DashboardActivityNotification screen = Robolectric.buildActivity(DashboardActivityNotification.class, opened)
                .setup().get();
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        String shown = Steps.visibleText(dialog.getWindow().getDecorView());
        // The full visible text is the failure message, so a missing part shows what was on screen
        // instead.
        assertTrue(shown, shown.contains("Dashain offer") && shown.contains("10% bonus on recharges this week")
                && shown.contains("https://dishhome.example/dashain"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivNotification).getVisibility());

        dialog.findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
