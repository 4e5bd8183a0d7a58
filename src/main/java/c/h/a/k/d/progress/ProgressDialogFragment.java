/*
 * Builds a non-cancelable dialog with a tinted spinner and a message. setMessage must be called
 * before the dialog is created for the text to appear. The message is written into the view when
 * the dialog is built and cleared to empty in onDestroyView, so a reused instance shows empty text
 * unless setMessage is called again.
 */
package c.h.a.k.d.progress;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import mobile.wallet.sdk.ColorIds;
import mobile.wallet.sdk.IdResources;
import mobile.wallet.sdk.LayoutIds;

public class ProgressDialogFragment extends DialogFragment {

    private String message="";
    TextView messageView;
    private ProgressBar progressBar;
    private void tintProgressBar() {
        // getColor(int, Theme) exists only from API 23 (M); older versions use the deprecated
        // one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(getResources().getColor(ColorIds.ime_paycolorPrimary),
                            PorterDuff.Mode.SRC_IN);
        } else {
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(getResources().getColor(ColorIds.ime_paycolorPrimary, null),
                            PorterDuff.Mode.SRC_IN);
        }
    }

    public void setMessage(String message) {
        this.message = message;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        message="";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView.setText(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view=inflater.inflate(LayoutIds.dialog_imeprogressbar, null);

        messageView = view.findViewById(IdResources.imeProgressDialogTextView);
        progressBar = view.findViewById(IdResources.imePayProgressDialog);
        messageView.setText(message);
        tintProgressBar();


        builder.setView(view);

        // With cancelable off, back presses and outside taps do not dismiss the dialog; only code
        // can close it.
        this.setCancelable(false);
        return builder.create();
    }
}
