/*
 * Hosts one of many drawer screens in a single activity, choosing the fragment and toolbar title
 * from the integer extra EXTRA_TASK_ID when the activity is created. onCreate puts the first
 * fragment straight into the content frame without a back-stack entry. showFragment then swaps in
 * later fragments with slide animations and records each one on the back stack. The toolbar's nav
 * icon and the system back key both go through onBackPressed, which pops that stack first and
 * finishes the activity once only the first fragment remains.
 */
package com.priviren.dishhome.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.koushikdutta.ion.Ion;

import app.database.dao.PageDao;
import app.fragments.ContactUsFragment;
import app.fragments.CustomerInfoFragment;
import app.fragments.DescriptionFragment;
import app.fragments.SettingsFragment;
import app.fragments.UserDocsFragment;
import app.fragments.FaqFragment;
import app.fragments.FeedbackFragment;
import app.fragments.NewsEventFragment;
import app.fragments.OfferDetailFragment;
import app.fragments.OffersFragment;
import app.fragments.PlusMoviesFragment;
import app.fragments.PpvTitleFragment;
import app.fragments.SupportHistoryFragment;
import app.fragments.VideoTutorialFragment;
import app.fragments.WhyDishHomeFragment;
import app.model.AppPage;

import com.priviren.dishhome.R;

public class NavDrawerContentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public so that code holding this activity can push a screen. The four animations are enter,
     * exit, pop-enter and pop-exit, so going back slides the other way. Because it uses replace,
     * the current fragment leaves the frame until its back-stack entry is popped.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.fl_nav_drawer_content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_drawer_content);
        // The nav icon is routed through onClick to onBackPressed, so it behaves like the system
        // back key.
        findViewById(R.id.iv_nav_icon).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);

        Fragment fragment;
        // A missing extra reads as 0, which reaches the default branch and closes the activity, as
        // does any id without a case.
        switch (getIntent().getIntExtra("EXTRA_TASK_ID", 0)) {
            case 1:
                tvTitle.setText(getIntent().getStringExtra("EXTRA_TITLE"));
                String image = getIntent().getStringExtra("EXTRA_IMAGE");
                // Only values starting with "http" show the header image, and this covers https
                // links as well. A null value or a relative path leaves iv_header untouched.
                if (image != null && image.startsWith("http")) {
                    ImageView ivHeader = findViewById(R.id.iv_header);
                    ivHeader.setVisibility(View.VISIBLE);
                    Ion.with(ivHeader).load(image);
                }
                fragment = DescriptionFragment.newInstance(getIntent().getStringExtra("EXTRA_DESCRIPTION"));
                break;
            case 8:
                tvTitle.setText(R.string.title_my_documents);
                fragment = new UserDocsFragment();
                break;
            case 11:
                tvTitle.setText(R.string.title_settings);
                fragment = new SettingsFragment();
                break;
            case 4:
                tvTitle.setText(R.string.title_faqs);
                fragment = FaqFragment.newInstance();
                break;
            case 5:
                tvTitle.setText(R.string.text_nav_offers);
                fragment = new OffersFragment();
                break;
            case 6:
                tvTitle.setText(R.string.title_contact_us);
                fragment = new ContactUsFragment();
                break;
            case 7:
                tvTitle.setText(R.string.text_nav_news_events);
                fragment = NewsEventFragment.newInstance();
                break;
            case 9:
                tvTitle.setText(R.string.text_nav_offers);
                fragment = OfferDetailFragment.newInstance(getIntent().getParcelableExtra("EXTRA_OFFER_DETAIL"));
                break;
            case 12:
                tvTitle.setText(R.string.title_support_history);
                fragment = SupportHistoryFragment.newInstance();
                break;
            case 13:
                tvTitle.setText(R.string.text_PPV);
                fragment = PpvTitleFragment.newInstance();
                break;
            case 14:
                tvTitle.setText(R.string.title_customer_reviews);
                fragment = FeedbackFragment.newInstance();
                break;
            case 15:
                tvTitle.setText(R.string.text_plus_movie);
                fragment = PlusMoviesFragment.newInstance();
                break;
            case 16:
                tvTitle.setText(R.string.text_video_tutorial);
                fragment = VideoTutorialFragment.newInstance();
                break;
            case 17:
                // The fixed page id 30 is looked up in the local page store, and that page's title
                // becomes the toolbar text.
                AppPage page = new PageDao(this).getPage(30);
                tvTitle.setText(page.getTitle());
                fragment = WhyDishHomeFragment.newInstance(page);
                break;
            case 18:
                tvTitle.setText(R.string.title_profile);
                fragment = CustomerInfoFragment.newInstance();
                // Adds a FromProfile entry to the arguments bundle set up by newInstance before
                // the fragment is added, so the entry is present when the fragment reads its
                // arguments.
                fragment.getArguments().putString("FromProfile", "FromProfile");
                break;
            default:
                // Returning here skips the transaction below, because this branch has no fragment
                // to add.
                finish();
                return;
        }
        // On recreation the fragment manager restores the fragment already in the frame, so adding
        // it again would stack a second copy. The title and fragment above are still rebuilt each
        // time, but only the title is used.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_nav_drawer_content, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the reverse slide for the case where this back press finished the activity,
        // matching the fragments' pop animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_nav_icon) {
            onBackPressed();
        }
    }
}
