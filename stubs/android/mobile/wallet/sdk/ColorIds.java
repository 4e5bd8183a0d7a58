// Stand-in for the IME Pay SDK's colour id holder (the SDK's AAR is not served): each id points at the app's R.
package mobile.wallet.sdk;

import com.priviren.dishhome.R;

public final class ColorIds {
    public static final int ime_paycolorPrimary = R.color.ime_paycolorPrimary;
    public static final int ime_paycolorPrimaryDark = R.color.ime_paycolorPrimaryDark;
}
