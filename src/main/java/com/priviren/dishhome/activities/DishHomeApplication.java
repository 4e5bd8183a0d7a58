/*
 * Application entry point that enables multidex first, then seeds Firebase Remote Config with
 * force-update defaults. It then starts a fetch whose values FetchCompleteListener activates on
 * success.
 */
package com.priviren.dishhome.activities;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public final class DishHomeApplication extends Application {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext so the secondary dex files are available before onCreate
        // and any other app code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String latestVersion = "1.0.0";
        String updateUrl = "https://play.google.com/store/apps/details?id=com.priviren.dishhome";
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaultConfig = new HashMap();
        defaultConfig.put("force_update_required", false);
        defaultConfig.put("force_update_current_version", latestVersion);
        defaultConfig.put("force_update_store_url", updateUrl);
        remoteConfig.setDefaults(defaultConfig);
        // Allows a cached config up to 60 seconds old; the defaults apply until a fetch has been
        // activated.
        remoteConfig.fetch(60L).addOnCompleteListener(new FetchCompleteListener(remoteConfig));
    }


}
