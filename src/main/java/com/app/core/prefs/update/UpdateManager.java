/*
 * Entry point for creating an update-check Task, whose constructor is package-private.
 */
package com.app.core.prefs.update;

import android.app.Activity;

public class UpdateManager {

    public static UpdateChecker.Task create(Activity activity) {
        return new UpdateChecker.Task(activity);
    }
}
