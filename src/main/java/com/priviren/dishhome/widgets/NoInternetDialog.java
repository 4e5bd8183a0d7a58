/*
 * Shows the no-internet layout, which outside touches cannot close; pressing its OK text calls
 * onNoInternetOk on the given DashboardListener and then dismisses.
 */
package com.priviren.dishhome.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.listeners.DashboardListener;

import com.priviren.dishhome.R;

public class NoInternetDialog extends Dialog {
    DashboardListener listener;
    TextView okButton;

    public NoInternetDialog(Context context, int themeResId, DashboardListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nointernet);
        setCanceledOnTouchOutside(false);
        okButton = findViewById(R.id.txt_no_internet_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it acts while the dialog is still showing.
                listener.onNoInternetOk();
                dismiss();
            }
        });
    }
}
