/*
 * Robolectric tests of the forms a logged-in customer sends: feedback, support and
 * additional-connection requests and a referral (PostFormActivity tasks 2, 3, 7 and 6), support
 * history (NavDrawerContentActivity task 12) and ReferalActivity's invite. setUp resets the stub
 * server and logs in, so every request carries customer 1100001. Most submit tests first trigger a
 * field error and check that nothing was stored, then fill the field and submit again. They wait
 * for the confirmation AlertDialog, press its OK button, wait for the form to finish, and finally
 * read the stored record from the server state. The helpers share the main looper and
 * Robolectric's latest-dialog tracking, so they wait instead of assuming timing.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class PostFormActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
        logIn();
    }

    @Test
    public void sendFeedbackWithARating() {
        // the drawer's "Feedback" (task 2)
        PostFormActivity form = open(PostFormActivity.class, 2);
        waitUntil(() -> visibleText(form.findViewById(R.id.rv_feedback)).contains("Recharge with Khalti was quick."));
        ((AppCompatRatingBar) form.findViewById(R.id.rating_bar)).setRating(4);
        EditText feedback = form.findViewById(R.id.et_feedback);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Feedback is empty", feedback.getError().toString());
        // The server starts with two feedbacks; the count staying at 2 proves the refused submit
        // posted nothing.
        assertEquals(2, server.state().list("feedbacks").size());

        feedback.setText("Clear picture even in the rain.");
        form.findViewById(R.id.btn_submit).performClick();
        AlertDialog thanks = alert();
        assertTrue(text(thanks).contains("Thank you for your feedback."));
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK on the thank-you dialog closes the form.
        waitUntil(form::isFinishing);

        PostFormActivity again = open(PostFormActivity.class, 2);
        // A reopened form lists the new feedback first, under the logged-in customer's name.
        waitUntil(() -> visibleText(again.findViewById(R.id.rv_feedback)).startsWith("Ram Bahadur Shrestha\nClear picture even in the rain.\n"));
    }

    @Test
    public void requestSupportForOneTv() {
        // the user dashboard's "Support" (task 3)
        requestSupport("No signal on the bedroom TV.");
        JsonObject ticket = lastTicket();
        // The ticket carries the logged-in customer's id even though the contact fields were typed
        // by hand.
        assertEquals(1100001L, ticket.get("customer_id").getAsLong());
        assertEquals("No signal", ticket.get("category").getAsString());
        assertEquals("No signal on the bedroom TV.", ticket.get("ProblemDescription").getAsString());
        assertEquals("Open", ticket.get("status").getAsString());
    }

    @Test
    public void requestAnAdditionalConnection() {
        // the user dashboard's "Request additional connection" (task 7)
        PostFormActivity form = open(PostFormActivity.class, 7);
        assertEquals("Request additional connection", ((TextView) form.findViewById(R.id.tv_request_title)).getText().toString());
        fillContact(form, "Please add two more TVs.");
        EditText multiTv = form.findViewById(R.id.et_multi_tv_no);
        multiTv.setText("4");
        // With 4 typed, the send is refused with the limit message below; 2 is then accepted and
        // stored as multi_tv.
        form.findViewById(R.id.btn_send).performClick();
        // the server allows 4 TVs on a connection: 3 more
        assertEquals("Maximum no. of multi tv is 3", multiTv.getError().toString());

        multiTv.setText("2");
        form.findViewById(R.id.btn_send).performClick();
        AlertDialog done = alert();
        assertTrue(text(done).contains("Your request has been received. Ticket no. 3."));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
        JsonObject ticket = lastTicket();
        assertEquals("Add/remove multi TV", ticket.get("category").getAsString());
        assertEquals(2, ticket.get("multi_tv").getAsInt());
    }

    @Test
    public void seeMySupportHistory() {
        requestSupport("Picture freezes every evening.");
        // the user dashboard's "Support history" (task 12)
        NavDrawerContentActivity history = open(NavDrawerContentActivity.class, 12);
        RecyclerView list = history.findViewById(R.id.rv_support_history);
        waitUntil(() -> visibleText(list).contains("Picture freezes every evening."));
        String shown = visibleText(list);
        assertTrue(shown, shown.contains("No signal\nPicture freezes every evening.\nMobile App\nOpen\n"));
        assertTrue(shown, shown.contains("05 Dec, 2026\nHardware\nRemote control not working.\nCall Center\nOpen\n"));
        // RecyclerView binds only the rows it lays out; scrolling to position 2 and idling makes
        // the third ticket visible to visibleText.
        list.scrollToPosition(2);
        idle();
        assertTrue(visibleText(list).endsWith("28 Nov, 2026\nTechnical\nNo signal on the second TV since yesterday.\nMobile App\nClosed\n"));
    }

    @Test
    public void referAFriend() {
        // no screen of the app links to the referral form: PostFormActivity hosts it as task 6
        PostFormActivity form = open(PostFormActivity.class, 6);
        AppCompatSpinner zones = form.findViewById(R.id.spinner_zone);
        AppCompatSpinner districts = form.findViewById(R.id.spinner_district);
        // Five zone entries mark that the zone list has arrived.
        waitUntil(() -> zones.getCount() == 5);
        ((EditText) form.findViewById(R.id.et_full_name)).setText("Bikash Tamang");
        ((EditText) form.findViewById(R.id.et_email)).setText("bikash@example.com");
        ((EditText) form.findViewById(R.id.et_address)).setText("Jawalakhel");
        zones.setSelection(1);
        // The district spinner is refilled for the chosen zone on the main looper; idling before
        // picking index 2 makes that index refer to the new list, Lalitpur.
        idle();
        districts.setSelection(2);
        idle();
        assertEquals("Lalitpur", districts.getSelectedItem());
        form.findViewById(R.id.btn_submit).performClick();
        EditText phone = form.findViewById(R.id.et_phone_no);
        // The missing phone number is reported with the shared required-field string, and the form
        // stays open.
        assertEquals(form.getString(R.string.error_required_field), phone.getError().toString());

        phone.setText("9803000007");
        form.findViewById(R.id.btn_submit).performClick();
        AlertDialog done = alert();
        assertTrue(text(done).contains("Thank you. We will contact Bikash Tamang soon."));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
        // The referral stores the logged-in customer's id plus the zone and district names chosen
        // on the spinners.
        JsonObject referral = server.state().list("referrals").get(0).getAsJsonObject();
        assertEquals(1100001L, referral.get("customer_id").getAsLong());
        assertEquals("Bagmati", referral.get("zone").getAsString());
        assertEquals("Lalitpur", referral.get("district").getAsString());
    }

    @Test
    public void aTurnedScreenKeepsOneFormWithItsInput() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostFormActivity.class).putExtra("EXTRA_TASK_ID", 6);
        ActivityController<PostFormActivity> controller = Robolectric.buildActivity(PostFormActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(R.id.et_full_name)).setText("Bikash Tamang");
        controller.recreate();
        PostFormActivity form = controller.get();
        // After recreate() the form must still have a single fragment and keep the name typed
        // before the change.
        assertEquals(1, form.getSupportFragmentManager().getFragments().size());
        assertEquals("Bikash Tamang", ((EditText) form.findViewById(R.id.et_full_name)).getText().toString());
    }

    @Test
    public void inviteAFriend() {
        // no screen of the app starts ReferalActivity; the home screen has saved the customer's profile
        DashboardActivity home = FromTheStart.dashboard();
        // The customer ID appearing on the dashboard marks that it has finished loading the
        // profile, so the invite screen opened next can use it.
        waitUntil(() -> visibleText(home.findViewById(android.R.id.content)).contains("Customer ID: 1100001"));
        ReferalActivity invite = Robolectric.buildActivity(ReferalActivity.class).setup().get();
        ((EditText) invite.findViewById(R.id.editTextName)).setText("Sunita Magar");
        ((EditText) invite.findViewById(R.id.editTextEmail)).setText("sunita@example.com");
        ((EditText) invite.findViewById(R.id.editTextPhoneNumber)).setText("9806000008");
        ((EditText) invite.findViewById(R.id.editTextZone)).setText("Gandaki");
        ((EditText) invite.findViewById(R.id.editTextAddress)).setText("Lakeside");
        invite.findViewById(R.id.btnInvite).performClick();
        EditText district = invite.findViewById(R.id.editTextDistrict);
        // Submitting without a district sets the required-field error there, and nothing is sent.
        assertEquals(invite.getString(R.string.error_required_field), district.getError().toString());

        district.setText("Kaski");
        invite.findViewById(R.id.btnInvite).performClick();
        // This screen confirms with a toast rather than a dialog; the post is asynchronous, so the
        // test waits for the toast text.
        waitUntil(() -> "Thank you. We will contact Sunita Magar soon.".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray referrals = server.state().list("referrals");
        assertEquals(1, referrals.size());
        assertEquals(1100001L, referrals.get(0).getAsJsonObject().get("customer_id").getAsLong());
        assertEquals("Kaski", referrals.get(0).getAsJsonObject().get("district").getAsString());
    }

    private void requestSupport(String message) {
        PostFormActivity form = open(PostFormActivity.class, 3);
        fillContact(form, message);
        ((RadioButton) form.findViewById(R.id.rb_no_signal)).setChecked(true);
        form.findViewById(R.id.btn_send).performClick();
        AlertDialog done = alert();
        assertTrue(text(done).contains("Your request has been received."));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
    }

    // Opened here without the dashboard, which saves the profile the form fills in: the user types it.
    private static void fillContact(Activity form, String message) {
        // The latest dialog at this point is the form's loading dialog; fields are typed only
        // after it closes, once loading has ended.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        ((EditText) form.findViewById(R.id.et_full_name)).setText("Ram Bahadur Shrestha");
        ((EditText) form.findViewById(R.id.et_email)).setText("ram.shrestha@example.com");
        ((EditText) form.findViewById(R.id.et_contact_no)).setText("9841000001");
        ((EditText) form.findViewById(R.id.et_address)).setText("Baneshwor, Kathmandu");
        ((EditText) form.findViewById(R.id.et_message)).setText(message);
    }

    private JsonObject lastTicket() {
        JsonArray tickets = server.state().list("support_tickets");
        // Takes the last element of the server's ticket array; the tests call it right after a
        // submit.
        return tickets.get(tickets.size() - 1).getAsJsonObject();
    }

    private static <T extends Activity> T open(Class<T> screen, int taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("EXTRA_TASK_ID", taskId);
        // EXTRA_TASK_ID selects which form or list the activity shows; setup() runs the lifecycle
        // through resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_customer_id)).setText("1100001");
        ((EditText) login.findViewById(R.id.et_password)).setText("ram@1234");
        login.findViewById(R.id.btn_login).performClick();
        // Waiting for the login activity to finish ensures the session exists before any form is
        // opened.
        waitUntil(login::isFinishing);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog alert() {
        // The latest dialog may still be a loading dialog, so this waits until it is a showing
        // AlertDialog before returning it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        return visibleText(dialog.getWindow().getDecorView());
    }
}
