// Stand-in for the IME Pay SDK's layout id holder (the SDK's AAR is not served): each id points at the app's R.
package mobile.wallet.sdk;

import com.priviren.dishhome.R;

public final class LayoutIds {
    public static final int activity_ime_pay = R.layout.activity_ime_pay;
    public static final int dialog_imeprogressbar = R.layout.dialog_imeprogressbar;
    public static final int fragment_confirmation = R.layout.fragment_confirmation;
    public static final int fragment_msisdn_prompt = R.layout.fragment_msisdn_prompt;
    public static final int fragment_otp_validation = R.layout.fragment_otp_validation;
    public static final int fragment_splash = R.layout.fragment_splash;
    public static final int fragment_tryagain = R.layout.fragment_tryagain;
}
