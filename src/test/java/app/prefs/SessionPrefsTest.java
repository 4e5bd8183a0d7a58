package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.model.AdditionalCustomer;
import app.model.CustomerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SessionPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void customerInfoWithAdditionalCustomersIsReadBack() {
        SessionPrefs.saveCustomerInfo(context, new CustomerInfo("r1", "r2", "r3", "Sita Sharma", "Silver", "850",
                "2027-01-01T00:00:00", "Central", "Bagmati", "Kathmandu", "KMC", "Prepaid", "Active", 1100001L,
                true, false, "9800000001", 90, 12, 7, "pic.png", "sita@example.com", "014000000", 2, false, "",
                Arrays.asList(new AdditionalCustomer("1100002", "2026-01-01"), new AdditionalCustomer("1100003", "2026-02-01"))));

        CustomerInfo info = SessionPrefs.getCustomerInfo(context);
        assertEquals("Sita Sharma", info.getCustomerName());
        assertEquals(1100001L, info.getCustomerId());
        assertEquals("850", info.getBalance());
        assertEquals(12, info.getHdCount());
        assertEquals(2, info.getAdditionalCustomers().size());
        assertEquals("1100003", info.getAdditionalCustomers().get(1).getCustomerId());

        SessionPrefs.clearCustomerInfo(context);
        assertEquals(0L, SessionPrefs.getCustomerInfo(context).getCustomerId());
    }

    @Test
    public void tokenDecidesLoggedIn() {
        assertFalse(SessionPrefs.hasAccessToken(context));
        SessionPrefs.setAccessToken(context, "abc");
        assertEquals("abc", SessionPrefs.getRememberToken(context));
        SessionPrefs.clearAccessToken(context);
        assertFalse(SessionPrefs.hasAccessToken(context));
        assertTrue(SessionPrefs.getAccessToken(context).isEmpty());
    }
}
