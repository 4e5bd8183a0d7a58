/*
 * Hosts the TV package screens in one container, showing either a single package's detail or a
 * category listing, as chosen by intent extras. onCreate picks the first fragment and stores it as
 * fragments.get(0). showFragment pushes later fragments onto the back stack with slide animations
 * and records the visible one in currentFragment, which onBackPressed and isPackageFragmentShown
 * read. Back pops a level only while a pushed detail fragment is showing; otherwise it closes the
 * activity with a reverse slide.
 */
package com.priviren.dishhome.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.StackableFragment;
import app.fragments.TvPackageDetailFragment;
import app.model.TvPackage;

import com.priviren.dishhome.R;

import java.util.ArrayList;
import java.util.List;

public class TvPackagesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are intent extra keys that callers use to pass a package, or a category id and title.
     */
    public static String packageExtra = "PACKAGE";
    public static String packageIdExtra = "PACKAGE_ID";
    public static String packageTitleExtra = "PACKAGE_TITLE";
    private Fragment currentFragment;
    /**
     * Holds only the first fragment shown, at index 0. onBackPressed compares against it and falls
     * back to it.
     */
    private List<Fragment> fragments;
    public MenuItem actionOrderItem;

    /**
     * Uses add rather than replace, so the previous fragment stays underneath. The back stack
     * entry lets onBackPressed pop this fragment with the reverse animations.
     */
    public void showFragment(Fragment fragment) {
        currentFragment = fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.add(R.id.fl_tv_packages, fragment, fragment.getTag());
        fragmentTransaction.addToBackStack(fragment.getTag());
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        // If the activity was opened with a package, the root is itself a detail fragment, so back
        // finishes. For a listing root with a detail pushed on top, back pops once and
        // currentFragment is reset to the root, not to any intermediate fragment.
        if (currentFragment instanceof TvPackageDetailFragment && !currentFragment.equals(fragments.get(0))) {
            currentFragment = fragments.get(0);
            super.onBackPressed(); //Go back to StackableFragment if in a TvPackageDetailFragment
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    // handles click events
    @Override
    public void onClick(View v) {
        // Only the nav icon is handled, and it acts the same as the system back button.
        switch (v.getId()) {
            case R.id.iv_nav_icon: {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_packages);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fragments = new ArrayList<>();
        // The upgrade flag defaults to false and is passed to whichever fragment is built.
        boolean isUpgradePackage = getIntent().getBooleanExtra("EXTRA_UPGRADE_PACKAGE", false);
        TvPackage tvPackage = getIntent().getParcelableExtra(packageExtra);
        TextView tvTitle = findViewById(R.id.tv_title);
        Fragment fragment;
        if (tvPackage != null) { // if package is available then it is package detail
            tvTitle.setText(tvPackage.getTitle());
            fragment = TvPackageDetailFragment.newInstance(tvPackage, tvPackage.getTitle(), isUpgradePackage);
        } else {
            // A missing category id becomes 0.
            int catergoryId = getIntent().getIntExtra(packageIdExtra, 0);
            String cateogoryTitle = getIntent().getStringExtra(packageTitleExtra);
            String categorySlug = getIntent().getStringExtra("CATEGORY_SLUG");
            tvTitle.setText(cateogoryTitle);
            fragment = StackableFragment.newInstance(catergoryId, cateogoryTitle, categorySlug, isUpgradePackage);
        }
        if (savedInstanceState != null) { // the fragments shown before come back with their back stack
            // After recreation, the first fragment held by the fragment manager is used as the
            // root instead of the newly built one.
            fragment = getSupportFragmentManager().getFragments().get(0);
        }
        // On first creation the new fragment is current. After recreation, whatever fragment sits
        // in the container is current.
        currentFragment = savedInstanceState == null ? fragment : getSupportFragmentManager().findFragmentById(R.id.fl_tv_packages);
        fragments.add(fragment);
        // The root is added only on first creation. Adding it again after recreation would stack a
        // duplicate over the restored one.
        if (savedInstanceState == null) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_tv_packages, fragment, fragment.getTag());
        fragmentTransaction.commit();
        }

        findViewById(R.id.iv_nav_icon).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tv_package, menu);

        // The order action starts hidden. The field is public, so other code can reach this item.
        actionOrderItem = menu.findItem(R.id.action_order);
        actionOrderItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports whether the visible fragment, as tracked by currentFragment, is a package detail.
     */
    public boolean isPackageFragmentShown() {
        return currentFragment instanceof TvPackageDetailFragment;
    }

}
