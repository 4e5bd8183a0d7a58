/*
 * Compares the version name published in Firebase Remote Config under
 * "force_update_current_version" with the installed app's version name, then reports the result
 * through an UpdateCallback. check stores the callback and start runs the comparison, so check
 * must be called first.
 */
package com.app.core.prefs.update;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class UpdateChecker {

    public static class Task {
        private final Activity activity;
        private UpdateCallback callback;

        Task(Activity activity) {
            this.activity = activity;
        }

        public void check(UpdateCallback callback) {
            this.callback = callback;
        }

        public void start() {
            String latest = FirebaseRemoteConfig.getInstance().getString("force_update_current_version");
            String installed;
            try {
                installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package counts as version "", which compares as all zeros, so any
                // nonzero published version is reported as an update.
                installed = "";
            }
            if (compare(latest, installed) > 0) {
                callback.onUpdateAvailable(latest);
            } else {
                callback.onNoUpdate();
            }
        }
    }

    // Dotted versions compared number by number; letters and "-" are ignored.
    static int compare(String a, String b) {
        // Example: "1.2.10" against "1.2.9" returns a positive value at the third part; "1.2"
        // against "1.2.0" returns 0, because missing parts count as 0.
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
