/*
 * Container activity for the dealer-locating screens. On first creation it adds the dealer
 * fragment to its frame, and showFragment stacks further fragments on top with slide animations
 * and back-stack entries. It forwards activity results and permission results to every attached
 * fragment, and plays a reverse slide when going back.
 */
package com.priviren.dishhome.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.LocateDealerFragment;

import com.priviren.dishhome.R;

public class LocateActivity extends AppCompatActivity {


    /**
     * Adds rather than replaces, so earlier fragments stay under the new one, and the back-stack
     * entry lets back pop it with the reverse slide. The tag used is whatever the fragment already
     * has, which is null for a fragment not yet added.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.add(R.id.fl_locate, fragment, fragment.getTag());
        fragmentTransaction.addToBackStack(fragment.getTag());
        fragmentTransaction.commit();
    }


    // The location settings prompt reports to the activity; the dealer screen waits for it.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment receives every result, so each one must filter by its own
        // request code.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // The dealer screen asks for the location permissions through this activity and waits for the answer.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate);
        // Skipped on re-creation because the fragment manager restores the earlier fragments
        // itself; adding again would stack a duplicate.
        if (savedInstanceState == null) {
        Fragment locateDealerFragment = LocateDealerFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_locate, locateDealerFragment, locateDealerFragment.getTag());
        fragmentTransaction.commit();
        }
    }


}
