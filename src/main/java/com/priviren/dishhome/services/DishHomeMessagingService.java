/*
 * Handles each incoming push data message. It saves the message's title, text, link and image into
 * the default shared preferences, tries to start DashboardActivityNotification, and posts a
 * notification that opens the same screen. The preference write comes first. apply() updates the
 * in-memory preferences at once, so the values are there by the time either path opens the screen.
 * The notification and the direct start share one intent.
 */
package com.priviren.dishhome.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.DashboardActivityNotification;

import java.util.Map;

public class DishHomeMessagingService extends FirebaseMessagingService {

    /**
     * The same id is used for the channel created on Android O and newer and for every
     * notification built here.
     */
    private static final String CHANNEL_ID = "dishhome";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // An absent key is stored as an empty string rather than skipped. A message without a link
        // therefore replaces the link left by an earlier message instead of keeping it.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("title", data.containsKey("title") ? data.get("title") : "")
                .putString("message", data.containsKey("message") ? data.get("message") : "")
                .putString("link", data.containsKey("link") ? data.get("link") : "")
                .putString("image", data.containsKey("image") ? data.get("image") : "")
                .apply();
        Intent intent = new Intent(this, DashboardActivityNotification.class);
        // Needed because the start comes from a service context, which has no activity task of its
        // own to launch into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // in the background Android blocks the start above: the notification still lets the user open the message
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O, hence the version check. Creating a channel with
            // an id that is already registered does not add a second one, so this runs on every
            // message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // The fixed notification id 0 makes each new message replace the previous notification
        // instead of adding another. Auto-cancel removes it once tapped.
        manager.notify(0, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_nav_news_event)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
