package com.priviren.dishhome.services;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priviren.dishhome.activities.DashboardActivityNotification;

import java.util.Map;

public class DishHomeMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("title", data.containsKey("title") ? data.get("title") : "")
                .putString("message", data.containsKey("message") ? data.get("message") : "")
                .putString("link", data.containsKey("link") ? data.get("link") : "")
                .putString("image", data.containsKey("image") ? data.get("image") : "")
                .apply();
        Intent intent = new Intent(this, DashboardActivityNotification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
