/*
 * Robolectric tests that log in as customer 1100001 against a freshly reset stub server, then open
 * NavDrawerContentActivity by task id to check the document list and the settings screen. setUp
 * fills in the LoginActivity form and blocks until that activity finishes, so each test starts
 * logged in. The open helper builds the screen through its full lifecycle with the EXTRA_TASK_ID
 * extra. Each test checks both the rendered views and the stub server's stored state.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fragments.ChangePasswordFragment;
import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class MyDocumentsAndSettingsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_customer_id)).setText("1100001");
        ((EditText) login.findViewById(R.id.et_password)).setText("ram@1234");
        login.findViewById(R.id.btn_login).performClick();
        // Login finishes asynchronously after the server answers, so setUp waits for it to finish;
        // later screens then run as the logged-in customer.
        waitUntil(login::isFinishing);
    }

    @Test
    public void seeMyDocumentsAndRemoveOne() {
        NavDrawerContentActivity docs = open(8);
        RecyclerView list = docs.findViewById(R.id.rv_user_docs);
        // The list starts empty and fills only when the server's documents arrive, so the test
        // waits for the two rows instead of asserting at once.
        waitUntil(() -> list.getChildCount() == 2);
        String shown = visibleText(docs.getWindow().getDecorView());
        assertTrue(shown, shown.contains("My documents") && shown.contains("Citizenship certificate") && shown.contains("installation-form-1100001.pdf"));

        // Tapping remove on the first row must shrink the list from two rows to one and also
        // delete the record on the server; both are checked below.
        list.getChildAt(0).findViewById(R.id.iv_row_remove_doc).performClick();
        waitUntil(() -> list.getChildCount() == 1);
        assertFalse(visibleText(list).contains("Citizenship certificate"));
        assertEquals(1, server.state().list("documents").size());
    }

    @Test
    public void settingsTurnOffFingerprintLoginAndOpenThePasswordChange() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the stored value is already true when the settings
        // screen reads it at creation; the key is used exactly as spelled here.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("fringerprintKey", true).commit();
        NavDrawerContentActivity settings = open(11);
        Switch finger = settings.findViewById(R.id.switch_finger_setting);
        assertTrue(finger.isChecked());
        finger.performClick();
        // The fallback passed to getBoolean is true, so this passes only if tapping the switch
        // really wrote false.
        assertFalse(app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("fringerprintKey", true));

        settings.findViewById(R.id.ll_change_password).performClick();
        // The password screen is added by a fragment transaction queued on the main looper; idling
        // runs it before the container is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.fl_nav_drawer_content) instanceof ChangePasswordFragment);
    }

    // as CustomerInfoFragment opens them (ll_documents, iv_settings)
    private static NavDrawerContentActivity open(int task) {
        // The task id picks the content shown: 8 gives the document list and 11 the settings in
        // these tests. setup() runs create, start and resume before the activity is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavDrawerContentActivity.class).putExtra("EXTRA_TASK_ID", task);
        return Robolectric.buildActivity(NavDrawerContentActivity.class, intent).setup().get();
    }
}
