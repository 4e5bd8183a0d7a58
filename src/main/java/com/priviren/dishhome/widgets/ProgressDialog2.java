/*
 * Untitled dialog with a transparent window that shows only a spinner using the app's progress
 * drawable. show and dismiss also toggle the bar's visibility, so it spins only while the dialog
 * is up.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialog;

import com.priviren.dishhome.R;

public class ProgressDialog2 extends AppCompatDialog {
    /**
     * Null until onCreate runs on the first show, hence the null checks in show and dismiss.
     */
    private ProgressBar progressBar;

    public ProgressDialog2(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Covers a dismiss before the dialog was ever shown, when the bar doesn't exist yet.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_progress_dialog);
        if(getWindow()!=null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // The two-argument getDrawable exists from Lollipop on; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_bar, null));
        } else {
            progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_bar));
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the bar exists by the time it is made
        // visible.
        super.show();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
