/*
 * Receives the result of an update check: no update, or a newer version.
 */
package com.app.core.prefs.update;

public interface UpdateCallback {
    void onNoUpdate();

    void onUpdateAvailable(String version);
}
