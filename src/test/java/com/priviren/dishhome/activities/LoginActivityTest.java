/*
 * Robolectric tests of login, sign-up with OTP, lookup of a customer ID from a CAS ID, password
 * reset, new-device verification by SMS, and MPIN creation and reset. All run against the
 * StubServer from Steps.freshServer. Each test drives the screens and dialogs by clicks, then
 * checks both the UI and the server's state: tokens, stored secrets, and the SMS outbox. The
 * ANDROID_ID set through onDevice decides which device the app appears to run on, and one test
 * changes it in the middle. receiveSms builds a raw SMS_RECEIVED broadcast so the verification
 * dialog can read the code by itself.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.MpinDialog;
import com.priviren.dishhome.widgets.VerifyOtpDialog;
import com.priviren.dishhome.widgets.VerifyOtpSmsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.fragments.ResetMpinFragment;
import app.prefs.SessionPrefs;
import stubserver.State;
import stubserver.StubServer;
import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Kept so tests can read and check the stub server's state.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
        // Every test starts on the device id "phone-a".
        onDevice("phone-a");
    }

    @Test
    public void logInWithCustomerIdAndPassword() {
        // The first try uses a wrong password and must be refused with an alert.
        LoginActivity login = logIn("1100001", "ram@4321");
        assertTrue(text(alert()).contains("Invalid customer ID or password."));

        set(login.findViewById(R.id.et_password), "ram@1234");
        // The retry uses the same activity, with only the password field corrected.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The access token saved in SessionPrefs must belong, on the server, to customer 1100001.
        // This proves the session is that customer's.
        assertEquals(1100001L, server.state().customerForToken(SessionPrefs.getAccessToken(login)).get("id").getAsLong());
        assertEquals("1100001", SessionPrefs.getCustomerIdF(login));
    }

    @Test
    public void signUpVerifyTheOtpThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_sign_up).performClick();
        // Takes the intent the sign-up link started and builds SignUpActivity from it, so any
        // extras carry over.
        Intent next = shadowOf(login).getNextStartedActivity();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        fillSignUp(signUp, "hari@example.com", "hari@1357", "1100003");
        signUp.findViewById(R.id.btn_signup).performClick();
        AlertDialog registered = alert();
        assertTrue(text(registered).contains("Registration successful"));
        // Confirming the registration alert moves on to the OTP dialog.
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VerifyOtpDialog);

        Dialog otp = ShadowDialog.getLatestDialog();
        set(otp.findViewById(R.id.et_otp), lastCode());
        otp.findViewById(R.id.btn_submit).performClick();
        waitUntil(signUp::isFinishing);
        assertEquals("Otp verified successfully.", ShadowToast.getTextOfLatestToast());

        set(login.findViewById(R.id.et_customer_id), "1100003");
        set(login.findViewById(R.id.et_password), "hari@1357");
        login.findViewById(R.id.btn_login).performClick();
        // first login of a customer without an MPIN: the server asks for one
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MpinDialog);
    }

    @Test
    public void signUpRefusals() {
        // One activity serves all four refusals. fillSignUp rewrites every field each time, so no
        // earlier value carries over. The first two cases fail with a field error; the last two
        // come back from the server as alerts.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText email = signUp.findViewById(R.id.et_email);
        EditText password = signUp.findViewById(R.id.et_password);
        fillSignUp(signUp, "hari.example.com", "hari@1357", "1100003");
        signUp.findViewById(R.id.btn_signup).performClick();
        // "hari.example.com" has no @, so the email field gets the invalid-input error.
        assertEquals(signUp.getString(R.string.error_invalid), email.getError().toString());

        fillSignUp(signUp, "hari@example.com", "hari@1357", "1100003");
        set(signUp.findViewById(R.id.et_confirm_password), "hari@7531");
        signUp.findViewById(R.id.btn_signup).performClick();
        assertEquals(signUp.getString(R.string.error_password_mismatch), password.getError().toString());

        fillSignUp(signUp, "hari@example.com", "hari@1357", "1100001");
        signUp.findViewById(R.id.btn_signup).performClick();
        assertTrue(text(alert()).contains("already registered"));
        // Dismissed so the next alert() call waits for a new dialog instead of returning this one.
        ShadowDialog.getLatestDialog().dismiss();

        fillSignUp(signUp, "hari@example.com", "hari@1357", "1999999");
        signUp.findViewById(R.id.btn_signup).performClick();
        assertTrue(text(alert()).contains("not known to DishHome"));
        // No refused sign-up may cause an SMS.
        assertTrue(server.state().outbox().isEmpty());
    }

    @Test
    public void findCustomerIdFromCasId() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText customerId = signUp.findViewById(R.id.et_customer_id);
        set(signUp.findViewById(R.id.et_cas_id), "875401100003");
        signUp.findViewById(R.id.tv_send).performClick();
        // The customer ID is filled asynchronously after the CAS lookup, so the test waits for the
        // field to be non-empty.
        waitUntil(() -> customerId.length() > 0);
        assertEquals("1100003", customerId.getText().toString());
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot).performClick();
        // In this dialog the et_otp field takes the customer ID and et_mobile_no takes the phone
        // number.
        Dialog ask = ShadowDialog.getLatestDialog();
        set(ask.findViewById(R.id.et_otp), "1100001");
        set(ask.findViewById(R.id.et_mobile_no), "9841000001");
        ask.findViewById(R.id.btn_submit).performClick();
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        // The login screen must open PostFormActivity with task id 5.
        assertEquals(5, next.getIntExtra("EXTRA_TASK_ID", 0));
        PostFormActivity reset = Robolectric.buildActivity(PostFormActivity.class, next).setup().get();
        // The reset fields are in the fragment placed in fl_post_form, so they are looked up in
        // that fragment's view.
        View form = reset.getSupportFragmentManager().findFragmentById(R.id.fl_post_form).getView();
        set(form.findViewById(R.id.et_password), "ram@8642");
        set(form.findViewById(R.id.et_confirm_password), "ram@8642");
        set(form.findViewById(R.id.et_otp), "12345");
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(text(alert()).contains("Invalid or expired code."));
        ShadowDialog.getLatestDialog().dismiss();
        // 1100001's code does not reset the ID typed over it
        set(form.findViewById(R.id.et_customer_id), "1100004");
        set(form.findViewById(R.id.et_otp), lastCode());
        // Now the code is the real one, but the customer ID is different, so it is still refused.
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(text(alert()).contains("Invalid or expired code."));
        ShadowDialog.getLatestDialog().dismiss();

        set(form.findViewById(R.id.et_customer_id), "1100001");
        // The right ID together with the code already in et_otp is accepted.
        form.findViewById(R.id.btn_submit).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(reset::isFinishing);
        // Only the reset screen closes; the login screen underneath stays open.
        assertFalse(login.isFinishing());

        // back on the login screen
        set(login.findViewById(R.id.et_customer_id), "1100001");
        set(login.findViewById(R.id.et_password), "ram@8642");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void verifyANewDeviceBySms() {
        // The first login, on phone-a, runs to completion before the device id changes.
        waitUntil(logIn("1100004", "gita@2468")::isFinishing);
        // The same customer then logs in from "phone-b", which brings up the SMS verification
        // dialog.
        onDevice("phone-b");
        LoginActivity login = logIn("1100004", "gita@2468");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VerifyOtpSmsDialog);
        Dialog check = ShadowDialog.getLatestDialog();
        EditText otp = check.findViewById(R.id.et_otp);

        // A message from another sender, even one containing digits, must not fill the field. The
        // idle runs the broadcast receiver before the check.
        receiveSms(PHONE_1234, "Your bank code is 908172.");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, otp.length());
        // Re-sends the server's own last text from the DishHome sender, which the dialog accepts
        // and copies the code from.
        receiveSms(DISHHOME, lastSms());
        waitUntil(() -> otp.length() > 0);
        assertEquals(lastCode(), otp.getText().toString());
        check.findViewById(R.id.btn_submit).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // After verification the session token belongs to customer 1100004.
        assertEquals(1100004L, server.state().customerForToken(SessionPrefs.getAccessToken(login)).get("id").getAsLong());
    }

    @Test
    public void createMpinAndResetItInSettings() {
        // Customer 1100002 has no MPIN yet, so login goes on to the MPIN creation dialog.
        LoginActivity login = logIn("1100002", "sita@5678");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MpinDialog);
        Dialog create = ShadowDialog.getLatestDialog();
        EditText mpin = create.findViewById(R.id.et_mpin);
        set(mpin, "246");
        create.findViewById(R.id.btn_create).performClick();
        assertEquals(login.getString(R.string.error_mpin_invalid), mpin.getError().toString());
        set(mpin, "2468");
        create.findViewById(R.id.btn_create).performClick();
        waitUntil(login::isFinishing);
        assertEquals("Your MPIN has been created.", ShadowToast.getTextOfLatestToast());

        // Settings (NavDrawerContentActivity task 11) hosts the MPIN reset
        NavDrawerContentActivity settings = Robolectric.buildActivity(NavDrawerContentActivity.class,
                new Intent(login, NavDrawerContentActivity.class).putExtra("EXTRA_TASK_ID", 11)).setup().get();
        // Opening the reset swaps a fragment in. The idle runs that transaction before the
        // container is read.
        settings.findViewById(R.id.ll_reset_mpin).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment reset = settings.getSupportFragmentManager().findFragmentById(R.id.fl_nav_drawer_content);
        assertTrue(reset instanceof ResetMpinFragment);
        View form = reset.getView();
        set(form.findViewById(R.id.et_mpin), "1357");
        set(form.findViewById(R.id.et_confirm_mpin), "1357");
        // The first submit, with both MPIN fields filled, leads to an alert. Confirming it,
        // entering the code the server just sent, and submitting again completes the reset.
        form.findViewById(R.id.btn_submit).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        set(form.findViewById(R.id.et_otp), lastCode());
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(text(alert()).contains("Your MPIN has been reset."));
        State state = server.state();
        // checkSecret confirms the server now stores "1357" as this customer's MPIN.
        assertTrue(state.checkSecret(state.customer(1100002), "mpin", "1357"));
    }

    /**
     * Does not wait for the outcome. Each caller waits for finishing, a dialog, or an alert as its
     * case needs.
     */
    private LoginActivity logIn(String customerId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(login.findViewById(R.id.et_customer_id), customerId);
        set(login.findViewById(R.id.et_password), password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static void fillSignUp(SignUpActivity signUp, String email, String password, String customerId) {
        set(signUp.findViewById(R.id.et_full_name), "Hari Prasad Adhikari");
        set(signUp.findViewById(R.id.et_email), email);
        set(signUp.findViewById(R.id.et_password), password);
        set(signUp.findViewById(R.id.et_confirm_password), password);
        set(signUp.findViewById(R.id.et_customer_id), customerId);
        set(signUp.findViewById(R.id.et_phone_no), "9847000003");
    }

    /**
     * The view must be an EditText, or the cast throws ClassCastException.
     */
    private static void set(View field, String text) {
        ((EditText) field).setText(text);
    }

    private static void onDevice(String androidId) {
        // Writes ANDROID_ID into the secure settings of the Robolectric application.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    private static AlertDialog alert() {
        // Requires both an AlertDialog and that it is showing, so an alert already dismissed is
        // never returned again.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        // Reads all visible text in the dialog's window, which is why the checks use contains.
        return visibleText(dialog.getWindow().getDecorView());
    }

    private String lastSms() {
        List<State.Sms> outbox = server.state().outbox();
        // Returns the most recently queued SMS. An empty outbox throws IndexOutOfBoundsException.
        return outbox.get(outbox.size() - 1).text;
    }

    private String lastCode() {
        // Keeps only the digits. For example, "Your code is 4821" gives "4821", so this works only
        // when the message has no other digits.
        return lastSms().replaceAll("\\D", "");
    }

    // Originating addresses in a PDU: "DishHome" (alphanumeric, GSM 7-bit packed) and the number 1234
    private static final byte[] DISHHOME = {14, (byte) 0xD0, (byte) 0xC4, (byte) 0xF4, 0x1C, (byte) 0x8D, 0x7C, (byte) 0xB7, (byte) 0xCB};
    private static final byte[] PHONE_1234 = {4, (byte) 0x81, 0x21, 0x43};

    // What the phone's radio hands over: an SMS-DELIVER PDU (UCS-2 text) in SMS_RECEIVED
    private static void receiveSms(byte[] sender, String text) {
        // Two bytes for each character. For example, "Your bank code is 908172." has 25 characters
        // and gives 50 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(4);
        pdu.writeBytes(sender);
        // The last byte written is the body's length in bytes. A single byte can hold this
        // correctly only up to 255 bytes, which is 127 characters.
        pdu.writeBytes(new byte[]{0, 8, 0x52, 0x10, 0x01, 0, 0, 0, 0, (byte) body.length});
        pdu.writeBytes(body);
        // The PDU goes in the "pdus" extra as an Object array of byte arrays, the form
        // SMS_RECEIVED carries on Android.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()});
        // Sent through the application, so a receiver registered by the dialog gets it once the
        // main looper runs.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }
}
