// Stand-in for the IME Pay SDK's contract of its payment activity towards the screens (the SDK's AAR is not served).
package mobile.wallet.sdk.presentation.contract;

public interface ArgsProvider {
    void showProgress(boolean state, String message);

    void showToast(String message);

    void confirmAbort();
}
