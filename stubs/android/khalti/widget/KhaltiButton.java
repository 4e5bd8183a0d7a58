// Stand-in for the Khalti SDK's checkout button, and for Khalti's record of the payments made through it (which
// DishHome's Khalti verification in stubs/server reads). No Khalti wallet here: a tap answers "not paid" through
// onError unless a test called payNext(); then that one checkout pays the configured amount and is recorded.
package khalti.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import khalti.checkOut.api.Config;

public class KhaltiButton extends FrameLayout {

    private static final Map<String, Long> PAID = new HashMap<>();
    private static boolean payNext;

    private Config config;

    public KhaltiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> checkOut());
    }

    // A test's own call: the next checkout is paid.
    public static synchronized void payNext() {
        payNext = true;
    }

    // The amount (paisa) Khalti recorded as paid under this token, or null.
    public static synchronized Long paidAmount(String token) {
        return PAID.get(token);
    }

    public void setCheckOutConfig(Config config) {
        this.config = config;
    }

    public void setCustomView(View view) {
        addView(view);
        view.setOnClickListener(v -> checkOut());
    }

    /**
     * Unlike the SDK, no checkout screen opens: the listener is answered at once, within the tap.
     */
    private void checkOut() {
        if (config == null || !isEnabled()) {
            return;
        }
        boolean pay;
        synchronized (KhaltiButton.class) {
            pay = payNext;
            payNext = false;
        }
        if (!pay) {
            config.getOnCheckOutListener().onError("checkOut", "Khalti payment was not completed.");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (KhaltiButton.class) {
            PAID.put(token, config.getAmount());
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("token", token);
        data.put("amount", config.getAmount());
        data.put("product_identity", config.getProductId());
        config.getOnCheckOutListener().onSuccess(data);
    }
}
