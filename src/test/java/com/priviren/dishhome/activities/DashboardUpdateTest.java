/*
 * Checks the update dialog the dashboard shows from Firebase Remote Config's
 * force_update_current_version value. toldOfUpdate scans every shown dialog that is still showing
 * for the "App Update" text, not just the latest one. setUp turns the server popup off first.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class DashboardUpdateTest {

    @Before
    public void setUp() {
        Steps.freshServer().state().object("popup").addProperty("status", false);
    }

    private static boolean toldOfUpdate() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Steps.visibleText(dialog.getWindow().getDecorView()).contains("App Update")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void isToldOfANewerVersionAndGoesToThePlayStore() {
        // The default "1.2.0-beta" is shown as version 1.2.0, without the suffix. The dialog's
        // positive button opens the market: URI for the app's package.
        FirebaseRemoteConfig.getInstance().setDefaults(
                Collections.singletonMap("force_update_current_version", "1.2.0-beta"));
        FromTheStart.dashboard();

        assertTrue(toldOfUpdate());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Steps.visibleText(dialog.getWindow().getDecorView()).contains("New version 1.2.0 of Dish Home App"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.waitUntil(() -> true);

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.priviren.dishhome", store.getDataString());
    }

    @Test
    public void isNotToldWhenRemoteConfigHasTheInstalledVersion() {
        // With no default set here, the dialog must not be showing.
        FromTheStart.dashboard();

        assertFalse(toldOfUpdate());
    }
}
