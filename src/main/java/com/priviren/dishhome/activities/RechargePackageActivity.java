/*
 * Opens the recharge flow for the TvPackage under EXTRA_PACKAGE_KEY, starting with the recharge
 * option fragment. showFragment pushes later screens onto the back stack with slide animations.
 */
package com.priviren.dishhome.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fragments.RechargeOptionFragment;
import app.model.TvPackage;

import com.priviren.dishhome.R;

public class RechargePackageActivity extends AppCompatActivity {

    /**
     * Callers must put the package parcel under this key, which differs from the EXTRA_PACKAGE key
     * that OrderPackageActivity reads.
     */
    public static final String EXTRA_PACKAGE_KEY = "EXTRA_PACKAGE_KEY";

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.fl_recharge, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_package);
        TvPackage tvPackage = getIntent().getParcelableExtra(EXTRA_PACKAGE_KEY);
        // Skipped on recreation, because the fragment manager restores whichever fragment was
        // showing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_recharge, RechargeOptionFragment.newInstance(tvPackage))
                    .commit();
        }
    }
}
