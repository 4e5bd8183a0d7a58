// Stand-in for the IME Pay SDK's animation id holder (the SDK's AAR is not served): each id points at the app's R.
package mobile.wallet.sdk;

import com.priviren.dishhome.R;

public final class AnimIds {
    public static final int enter_from_right = R.anim.enter_from_right;
    public static final int exit_to_left = R.anim.exit_to_left;
}
