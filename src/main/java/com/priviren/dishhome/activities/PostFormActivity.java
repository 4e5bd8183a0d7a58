/*
 * Hosts a single form screen chosen by EXTRA_TASK_ID: feedback, support request, password change,
 * forgotten password, referral or additional connection request. Ids 2 to 7 each map to a
 * fragment. Any other value, including a missing extra read as 0, closes the activity.
 */
package com.priviren.dishhome.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fragments.ChangePasswordFragment;
import app.fragments.FeedbackFragment2;
import app.fragments.ForgotPasswordFragment;
import app.fragments.ReferralFragment;
import app.fragments.RequestSupportFragment;

import com.priviren.dishhome.R;

public class PostFormActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_form);
        findViewById(R.id.iv_nav_icon).setOnClickListener(this);

        Fragment fragment;
        switch (getIntent().getIntExtra("EXTRA_TASK_ID", 0)) {
            case 2:
                fragment = FeedbackFragment2.newInstance();
                break;
            case 3:
                // Cases 3 and 7 share RequestSupportFragment and differ only in the type constant
                // and the heading string passed in.
                fragment = RequestSupportFragment.newInstance(RequestSupportFragment.TYPE_SINGLE, getString(R.string.text_request_support));
                break;
            case 4:
                fragment = ChangePasswordFragment.newInstance();
                break;
            case 5:
                // The customer id comes from the caller's intent, and getStringExtra gives null
                // when the caller did not supply it.
                fragment = ForgotPasswordFragment.newInstance(getIntent().getStringExtra("EXTRA_CUSTOMER_ID"));
                break;
            case 6:
                fragment = ReferralFragment.newInstance();
                break;
            case 7:
                fragment = RequestSupportFragment.newInstance(RequestSupportFragment.TYPE_MULTI, getString(R.string.text_request_additional_connection));
                break;
            default:
                finish();
                return;
        }
        // Skipped on recreation, because the fragment manager restores the form already shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_post_form, fragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_nav_icon) {
            onBackPressed();
        }
    }
}
