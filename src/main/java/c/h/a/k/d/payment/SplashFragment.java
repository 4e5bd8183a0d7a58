/*
 * Shows a pulsing logo while a SplashPresenter validates the merchant, then reports the outcome to
 * the hosting activity as a SplashListener. The payment details are loaded at attach time.
 * onViewCreated starts the logo animation and passes those details, or empty strings when none
 * were loaded, to validateMerchant. The presenter toggles the progress area through showProgress
 * and answers through onSplashResponse. The animation loops until onDestroyView removes its
 * listener and cancels it, and onDestroy detaches the presenter.
 */
package c.h.a.k.d.payment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import mobile.wallet.sdk.ColorIds;
import mobile.wallet.sdk.IdResources;
import mobile.wallet.sdk.LayoutIds;
import mobile.wallet.sdk.presentation.contract.PaymentFlowListener;
import mobile.wallet.sdk.presentation.contract.SplashPresenter;
import mobile.wallet.sdk.presentation.presenter.SplashPresenterImpl;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

public final class SplashFragment extends PaymentPage implements SplashPresenter.SplashView{
    private Context context;
    private SplashListener listener;
    /**
     * Created with the fragment instance, before any view exists, and detached only in onDestroy,
     * so it outlives each view.
     */
    private SplashPresenter presenter = new SplashPresenterImpl(this);
    private ImageView logoView;
    private View progressContainer;
    private AnimatorSet animatorSet;
    IMEPayActivity.PaymentArgs paymentInfo;



    /**
     * A failed cast is only logged; listener and paymentInfo then keep their earlier values, which
     * start as null.
     */
    private  void attachListener(Context activity){
        try {
            listener = (SplashListener) activity;
            paymentInfo=listener.getPaymentArgs();
        } catch (ClassCastException e) {
            Log.d("", activity.getClass().getSimpleName() + "didn't implement SplashFragmentListener listener");
        }

    }

    private ProgressBar progressBar2;
    /**
     * Tints the spinner with the primary color. getColor(int, Theme) exists only from API 23 (M),
     * so older versions use the one-argument form.
     */
    private void tintProgressBar2() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            progressBar2.getIndeterminateDrawable()
                    .setColorFilter(getResources().getColor(ColorIds.ime_paycolorPrimary),
                            PorterDuff.Mode.SRC_IN);
        } else {
            progressBar2.getIndeterminateDrawable()
                    .setColorFilter(getResources().getColor(ColorIds.ime_paycolorPrimary, null),
                            PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onSplashResponse(String message, int response) {
        // -1 maps to failure and 1 to success. Any other code produces no callback, so nothing is
        // reported.
        switch (response){
            case -1:
                listener.onSplashResult(false,message);
                break;
            case 1:
                listener.onSplashResult(true,message);
        }

    }

    @Override
    public void showProgress(boolean state, String message) {
           // VISIBLE on true and GONE on false, and GONE also frees the layout space. The message
           // argument is ignored.
           if(state){
               progressContainer.setVisibility(View.VISIBLE);
           }else{
               progressContainer.setVisibility(View.GONE);
           }

    }

    public interface SplashListener extends PaymentFlowListener {

         void onSplashResult(boolean success, String message);
    }


    public void startLogoAnimation(){
        // One cycle: alpha falls from 1 to 0.3 over 1200 ms, then rises back to 1 over 1500 ms, so
        // each pulse lasts 2700 ms.
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(logoView,"alpha",1f,.3f);
        fadeOut.setDuration(1200);
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(logoView,"alpha",.3f,1f);
        fadeIn.setDuration(1500);

        animatorSet = new AnimatorSet();
        fadeIn.setInterpolator( new AccelerateDecelerateInterpolator() );
        fadeOut.setInterpolator( new AccelerateDecelerateInterpolator() );

        animatorSet.play(fadeIn).after(fadeOut);

        // restart the set when it ends so the logo keeps pulsing
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Starting the set again here is what keeps the pulse running without end.
                animatorSet.start();
            }
        });
        animatorSet.start();

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Stores the context, then casts it to SplashListener here and again inside
        // attachListener. A failed cast is logged and leaves the fragment without a listener.
        try {
            listener = (SplashListener) context;
            attachListener(activity);
        } catch (ClassCastException e) {
            Log.d("", context.getClass().getSimpleName() + "didn't implement SplashFragmentListener listener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(this.context);
        this.context = context;
        try {
            listener = (SplashListener) this.context;
            attachListener(context);
        } catch (ClassCastException e) {
            Log.d("", this.context.getClass().getSimpleName() + "didn't implement SplashFragmentListener listener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(LayoutIds.fragment_splash, container, false);
        logoView = rootView.findViewById(IdResources.fragmentSplash_imgViewLogo);
        // Looked up before tinting, so tintProgressBar2 works on the bar from the current view.
        progressBar2= rootView.findViewById(IdResources.fragmentSplash_prgBarLoading);
        progressContainer = rootView.findViewById(IdResources.fragmentSplash_prgView);
        tintProgressBar2();

        return rootView;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed before cancel because cancel still delivers onAnimationEnd, which
        // would otherwise start the set again.
        animatorSet.removeAllListeners();
        animatorSet.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
            // The animation starts before validation is requested, so the logo pulses while the
            // presenter works.
            startLogoAnimation();
          // These empty defaults are sent when paymentInfo is null, so validation is still
          // requested, with blank fields.
          String user="",password="",merchantCode="",merchantUrl="",moduleId="",amount="",refId="";
            if(paymentInfo!=null){
                user=paymentInfo.getUser();
                password=paymentInfo.getPassword();
                merchantCode=paymentInfo.getMerchantCode();
                merchantUrl=paymentInfo.getMerchantUrl();;
                amount=paymentInfo.getAmount();
                refId=paymentInfo.getRefId();
                moduleId=paymentInfo.getModule();

            }
          presenter.validateMerchant(user,password,merchantCode,merchantUrl,moduleId,amount,refId);
        super.onViewCreated(view, savedInstanceState);
    }
}
