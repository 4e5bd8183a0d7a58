// Stand-in for the IME Pay SDK's environment enum (IMEPayment's ENVIRONMENT, obfuscated a_2 in the app's build).
// The SDK's AAR is not served; the app names only LIVE.
package c.h.a;

public enum a_2 {
    LIVE
}
