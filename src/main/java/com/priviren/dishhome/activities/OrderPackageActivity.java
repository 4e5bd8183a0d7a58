/*
 * Runs the package-ordering flow for the TvPackage parcel under EXTRA_PACKAGE. The package is
 * handed to the first step fragment, and showFragment pushes later steps onto the back stack so
 * that back walks through them in reverse.
 */
package com.priviren.dishhome.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fragments.StepOneFragment;
import app.model.TvPackage;

import com.priviren.dishhome.R;

public class OrderPackageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The public scroll container around the step frame. It is assigned in onCreate, so it is null
     * before then.
     */
    public ScrollView scrollView;

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.fl_order_packages, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_package);
        scrollView = findViewById(R.id.scrollView);
        findViewById(R.id.iv_nav_icon).setOnClickListener(this);

        TvPackage tvPackage = getIntent().getParcelableExtra("EXTRA_PACKAGE");
        // Skipped on recreation, because the fragment manager restores the current step itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_order_packages, StepOneFragment.newInstance(tvPackage))
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_nav_icon) {
            // Pops the last pushed step, or closes the activity when the first step is showing.
            onBackPressed();
        }
    }
}
