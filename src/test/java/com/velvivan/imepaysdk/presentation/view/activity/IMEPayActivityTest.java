package com.velvivan.imepaysdk.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitFramesUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.h.a.a_2;
import c.h.a.b_2;
import c.h.a.c_2;
import mobile.wallet.sdk.presentation.presenter.ImePayServer;

/** The IME Pay SDK's flow as RechargeFragment.startImePay enters it: the result reaches the app's c_2 callback. */
@RunWith(RobolectricTestRunner.class)
public class IMEPayActivityTest {
    private final List<List<Object>> results = new ArrayList<>();

    @Before
    public void setUp() {
        ImePayServer.reset();
        // The splash logo pulses forever: frames run only when waitFramesUntil moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void paymentIsNotPaidByDefault() {
        IMEPayActivity ime = pay("9800000001", "500", "4321");

        assertEquals(Arrays.<Object>asList(101, "Transaction failed.", "", "9800000001", "500", "AcmeTV0001"),
                results.get(0));
        assertTrue(ime.isFinishing());
    }

    @Test
    public void openedWalletPaysWithItsPin() {
        ImePayServer.openWallet("9800000001", "1234", 800);

        IMEPayActivity ime = pay("9800000001", "500", "1234");

        List<Object> result = results.get(0);
        assertEquals(Arrays.<Object>asList(100, "Transaction successful."), result.subList(0, 2));
        assertTrue(((String) result.get(2)).startsWith("IME"));
        assertEquals(Arrays.<Object>asList("9800000001", "500", "AcmeTV0001"), result.subList(3, 6));
        assertEquals(300, ImePayServer.balance("9800000001"));
        assertTrue(ime.isFinishing());
    }

    /** Starts the SDK as RechargeFragment does, then the user pays from msisdn with pin. */
    private IMEPayActivity pay(String msisdn, String amount, String pin) {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new b_2(app, a_2.LIVE).a("MERCHANT_CODE", "Acme TV", "https://admin.acmetv.example/api/imepayTRURL",
                amount, "AcmeTV0001", "MODULE", "MERCHANT_USERNAME", "MERCHANT_PASSWORD", new c_2() {
                    @Override
                    public void a(int responseCode, String description, String tranId, String tranIdx,
                                  String amount, String refId) {
                        results.add(Arrays.<Object>asList(responseCode, description, tranId, tranIdx, amount, refId));
                    }
                });
        Intent started = shadowOf(app).getNextStartedActivity();
        IMEPayActivity ime = Robolectric.buildActivity(IMEPayActivity.class, started).setup().get();

        ((EditText) ime.findViewById(R.id.fragmentMsisdnPrompt_edTxtMsisdn)).setText(msisdn);
        ime.findViewById(R.id.fragmentMsisdnPrompt_btnSubmit).performClick();
        waitFramesUntil(() -> ime.findViewById(R.id.fragmentConfirmation_edTxtWalletPin) != null);
        String shown = visibleText(ime.findViewById(R.id.activity_sajilo_pay_viewcontainer));
        assertTrue(shown, shown.contains("Acme TV") && shown.contains(amount) && shown.contains(msisdn));

        ((EditText) ime.findViewById(R.id.fragmentConfirmation_edTxtWalletPin)).setText(pin);
        ime.findViewById(R.id.fragmentConfirmation_btnSubmit).performClick();
        waitFramesUntil(() -> ime.findViewById(R.id.fragmentOTP_edTxtOtp) != null);

        ((EditText) ime.findViewById(R.id.fragmentOTP_edTxtOtp)).setText(ImePayServer.lastOtp(msisdn));
        ime.findViewById(R.id.fragmentOTP_submitBtn).performClick();
        waitFramesUntil(() -> !results.isEmpty());
        return ime;
    }
}
