// Stand-in for the IME Pay SDK's view id holder (the SDK's AAR is not served): each id points at the app's R.
package mobile.wallet.sdk;

import com.priviren.dishhome.R;

public final class IdResources {
    public static final int activity_sajilo_pay_viewcontainer = R.id.activity_sajilo_pay_viewcontainer;
    public static final int fragmentConfirmation_btnCancel = R.id.fragmentConfirmation_btnCancel;
    public static final int fragmentConfirmation_btnSubmit = R.id.fragmentConfirmation_btnSubmit;
    public static final int fragmentConfirmation_edTxtWalletPin = R.id.fragmentConfirmation_edTxtWalletPin;
    public static final int fragmentConfirmation_txtAmount = R.id.fragmentConfirmation_txtAmount;
    public static final int fragmentConfirmation_txtMerchantName = R.id.fragmentConfirmation_txtMerchantName;
    public static final int fragmentConfirmation_txtMobile = R.id.fragmentConfirmation_txtMobile;
    public static final int fragmentMsisdnPrompt_btnSubmit = R.id.fragmentMsisdnPrompt_btnSubmit;
    public static final int fragmentMsisdnPrompt_edTxtMsisdn = R.id.fragmentMsisdnPrompt_edTxtMsisdn;
    public static final int fragmentOTP_edTxtOtp = R.id.fragmentOTP_edTxtOtp;
    public static final int fragmentOTP_submitBtn = R.id.fragmentOTP_submitBtn;
    public static final int fragmentSplash_imgViewLogo = R.id.fragmentSplash_imgViewLogo;
    public static final int fragmentSplash_prgBarLoading = R.id.fragmentSplash_prgBarLoading;
    public static final int fragmentSplash_prgView = R.id.fragmentSplash_prgView;
    public static final int fragmentTryAgain_btnTryAgain = R.id.fragmentTryAgain_btnTryAgain;
    public static final int fragmentTryAgain_txtMessage = R.id.fragmentTryAgain_txtMessage;
    public static final int imePayProgressDialog = R.id.imePayProgressDialog;
    public static final int imeProgressDialogTextView = R.id.imeProgressDialogTextView;
    public static final int resultFragmentCancelTxtView = R.id.resultFragmentCancelTxtView;
}
