// Stand-in for Firebase Cloud Messaging's service (not served here; there is no FCM backend): a plain Service whose
// onMessageReceived a test calls with the message it builds.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
