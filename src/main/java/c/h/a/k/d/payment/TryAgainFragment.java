/*
 * Shows a retry message with two actions. Try again asks the hosting activity to return to the
 * screen identified by callerId, and cancel finishes the activity. The caller id and message come
 * from the fragment's arguments under the keys "callerId" and "tryAgainMessage"; they are read in
 * onCreateView and shown in onViewCreated. The activity must implement TryAgainListener for a
 * retry to reach it.
 */
package c.h.a.k.d.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mobile.wallet.sdk.IdResources;
import mobile.wallet.sdk.LayoutIds;
import mobile.wallet.sdk.presentation.contract.PaymentFlowListener;

public final class TryAgainFragment extends PaymentPage {

    Button tryAgainButton;
    TextView cancelView;

    Context context;

    TryAgainFragment.TryAgainListener listener;
    Bundle args;
    /**
     * -1 means no caller, and it stays -1 when there are no arguments. A Bundle that lacks
     * "callerId" gives 0 from getInt, not -1.
     */
    int callerId = -1;
    /**
     * Replaced by the argument's value, which is null when the key is absent; setText then shows
     * empty text.
     */
    String tryAgainMessage = "";
    TextView messageView2;

    private void finishActivity() {
        // Ends the whole hosting activity, not only this fragment.
        getActivity().finish();
    }

    private void redirectToCaller() {
        // Throws IllegalArgumentException instead of calling the listener when no caller id was
        // supplied, so the exception propagates from the click handler.
        if (callerId == -1)
            throw new IllegalArgumentException("No fragment to redirect, Fragment Id: " + callerId);
        listener.onRetry(callerId);
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
        try {
            listener = (TryAgainFragment.TryAgainListener) context;
        } catch (ClassCastException e) {
            Log.d("", context.getClass().getSimpleName() + "didn't implement TryAgainFragmentListener listener");
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(this.context);
        try {
            listener = (TryAgainFragment.TryAgainListener) this.context;
        } catch (ClassCastException e) {
            Log.d("", this.context.getClass().getSimpleName() + "didn't implement TryAgainFragmentListener listener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(LayoutIds.fragment_tryagain, container, false);
        // Read before returning, so callerId and tryAgainMessage are set by the time onViewCreated
        // writes the message.
        this.args = getArguments();

        tryAgainButton = rootView.findViewById(IdResources.fragmentTryAgain_btnTryAgain);
        cancelView = rootView.findViewById(IdResources.resultFragmentCancelTxtView);
        messageView2 = rootView.findViewById(IdResources.fragmentTryAgain_txtMessage);


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToCaller();
            }
        });

        if (this.args != null) {
            callerId = args.getInt("callerId");
            tryAgainMessage = args.getString("tryAgainMessage");
        }

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        messageView2.setText(tryAgainMessage);
        super.onViewCreated(view, savedInstanceState);

    }

    public interface TryAgainListener extends PaymentFlowListener {
        void onRetry(int fragmentId);
    }
}
