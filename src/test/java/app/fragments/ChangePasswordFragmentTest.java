/*
 * Runs the change-password flow end to end against a fresh stub server. The profile's row opens
 * the form host. A wrong current password brings an error alert, and a correct one brings an alert
 * whose positive button finishes the host with RESULT_OK. The new password is then checked on the
 * server. The alert helper waits for each answer dialog before the test reads or clicks it.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitUntil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.CustomerInfoActivity;
import com.priviren.dishhome.activities.PostFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SessionPrefs;
import stubserver.State;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    @Test
    public void changeMyPassword() {
        State state = Steps.freshServer().state();
        JsonObject ram = state.customer(1100001);
        // A token issued by the stub server for customer 1100001 and saved in the session makes
        // the profile open as that customer without the login screen.
        SessionPrefs.setAccessToken(RuntimeEnvironment.getApplication(), state.issueToken(ram));
        // the profile's "Change password" row
        CustomerInfoActivity profile = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
        profile.findViewById(R.id.ll_change_password).performClick();
        // Robolectric only records the started intent; it does not launch the activity, so the
        // host is built from the captured intent just below.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The row must start the form host with task id 4. A missing extra would read as the
        // default 0 and fail here.
        assertEquals(4, intent.getIntExtra("EXTRA_TASK_ID", 0));
        PostFormActivity host = Robolectric.buildActivity(PostFormActivity.class, intent).setup().get();
        View form = host.getSupportFragmentManager().findFragmentById(R.id.fl_post_form).getView();
        ((EditText) form.findViewById(R.id.et_current_password)).setText("ram@0000");
        ((EditText) form.findViewById(R.id.et_new_password)).setText("ram@5678");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("ram@5678");
        form.findViewById(R.id.btn_submit).performClick();
        // First attempt: the current password is wrong, so the alert must carry the server's
        // rejection text. The dialog is dismissed so the next alert() call waits for a new one.
        assertTrue(visibleText(alert().getWindow().getDecorView()).contains("Your current password is incorrect."));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) form.findViewById(R.id.et_current_password)).setText("ram@1234");
        form.findViewById(R.id.btn_submit).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(host::isFinishing);
        // The finished host's result code proves the form reported success to its caller, not just
        // that it closed.
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // The stub server must now hold the new password for this customer, so the change reached
        // the server and not only the UI.
        assertTrue(state.checkSecret(ram, "password", "ram@5678"));
    }

    private static AlertDialog alert() {
        // Waits until the latest dialog is an AlertDialog that is showing. An earlier or
        // not-yet-shown dialog would otherwise be returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
