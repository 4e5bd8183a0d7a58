package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Steps.visibleText;
import static testsupport.Steps.waitUntil;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.LoginActivity;
import com.priviren.dishhome.activities.TvPackagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Steps;

// The logged-in home, as DashboardFragment switches to it after the login (UserDashboardFragment.newInstance()).
@RunWith(RobolectricTestRunner.class)
public class UserDashboardFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Steps.freshServer();
    }

    @Test
    public void logInAndSeeMyAccountThenSyncAndRefreshTheSignal() {
        View home = dashboardAfterLogIn("1100001", "ram@1234").getView();
        waitUntil(() -> visibleText(home).contains("Customer ID: 1100001") && visibleText(home).contains("HD Premium"));
        String shown = visibleText(home);
        assertTrue(shown, shown.contains("Ram\n") && shown.contains("Ram Bahadur Shrestha") && shown.contains("HD Lite")
                && shown.contains("120") && shown.contains("15 Jan, 2030"));

        server.state().customer(1100001).addProperty("points_earned", 150);
        home.findViewById(R.id.ll_sync).performClick();
        TextView reward = home.findViewById(R.id.tv_reward);
        waitUntil(() -> reward.getText().toString().equals("150"));

        home.findViewById(R.id.ll_refresh_signal).performClick();
        waitUntil(() -> server.state().customer(1100001).has("signal_refreshes"));
        waitUntil(() -> home.getContext().getString(R.string.message_refresh_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void getCreditWhileTheBoxIsSwitchedOff() {
        JsonObject gita = server.state().customer(1100004);
        gita.getAsJsonObject("customer_detail").addProperty("ExpiryDate", "2031-01-20T23:59:59");
        View home = dashboardAfterLogIn("1100004", "gita@2468").getView();
        View getCredit = home.findViewById(R.id.btn_get_credit);
        waitUntil(() -> getCredit.getVisibility() == View.VISIBLE);

        getCredit.performClick();
        waitUntil(() -> home.findViewById(R.id.ll_credit).getVisibility() == View.VISIBLE);
        assertTrue(gita.get("credit_enabled").getAsBoolean());
        assertEquals(View.GONE, getCredit.getVisibility());
        assertEquals("You have 3 days of credit. Please recharge before it ends.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapTheUpgradeOfferAndUpgrade() {
        UserDashboardFragment dashboard = dashboardAfterLogIn("1100001", "ram@1234");
        View home = dashboard.getView();
        TextView offer = home.findViewById(R.id.tv_upgrade_package_name_1);
        waitUntil(() -> offer.getText().toString().equals("HD Premium"));

        home.findViewById(R.id.ll_upgrade_package_1).performClick();
        ShadowActivity host = shadowOf(dashboard.getActivity());
        Intent opened = host.getNextStartedActivityForResult().intent;
        assertEquals(TvPackagesActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("EXTRA_UPGRADE_PACKAGE", false));
        TvPackagesActivity detail = Robolectric.buildActivity(TvPackagesActivity.class, opened).setup().get();
        assertEquals("HD Premium", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        detail.findViewById(R.id.tv_order_now).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals(4, server.state().customer(1100001).get("package_id").getAsInt());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(detail::isFinishing);

        host.receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        TextView current = home.findViewById(R.id.tv_current_package_name);
        waitUntil(() -> current.getText().toString().equals("HD Premium")
                && home.findViewById(R.id.cv_upgrade_packages).getVisibility() == View.GONE);
    }

    private static UserDashboardFragment dashboardAfterLogIn(String customerId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_customer_id)).setText(customerId);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserDashboardFragment home = UserDashboardFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }
}
