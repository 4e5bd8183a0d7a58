/*
 * Checks that a voucher recharge made through RechargePackageActivity appears in
 * TransactionHistroyActivity's list, ahead of the stub server's two older transactions. It reuses
 * RechargePackageActivityTest's logIn and open helpers. The history screen opens only after the
 * recharge alert confirms success.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertTrue;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitUntil;

import android.content.Context;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistroyActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void myTransactionsIncludeTheRechargeJustMade() {
        // A fresh server comes first because logIn sends its request to it.
        Steps.freshServer();
        RechargePackageActivityTest.logIn(context);
        RechargePackageActivity recharge = RechargePackageActivityTest.open(context, null);
        recharge.findViewById(R.id.iv_recharge_voucher).performClick();
        waitUntil(() -> recharge.findViewById(R.id.et_pin_number) != null);
        ((EditText) recharge.findViewById(R.id.et_pin_number)).setText("7305918264410987");
        recharge.findViewById(R.id.btn_recharge).performClick();
        // Waiting for the alert that contains "recharged" ensures the server recorded the recharge
        // before history is loaded.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("recharged"));

        // the dashboard's Transactions tile starts it with no extras
        TransactionHistroyActivity history = Robolectric.buildActivity(TransactionHistroyActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_transaction);
        // Three adapter items and three child views mean every row is bound before its text is
        // read.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        String shown = visibleText(list);
        // The newest row comes first and is dated today, followed by a time after the "T".
        assertTrue(shown, shown.startsWith("1000.00\nRecharge via voucher\n" + LocalDate.now() + "T"));
        // The two older rows keep the stub's fixed timestamps, newest first.
        assertTrue(shown, shown.endsWith("1000.00\nRecharge via eSewa\n2026-11-15T10:05:00\n650.00\nRecharge via voucher\n2026-10-14T19:30:00\n"));
    }
}
