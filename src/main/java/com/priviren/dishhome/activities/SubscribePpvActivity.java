/*
 * Shows the details of one pay-per-view item passed in the starting intent, and lets the user go
 * back or open the item's trailer. onCreate reads the item once into a field and fills every view
 * from it. It also registers this activity as the click listener for the nav icon and the trailer
 * button. onClick then picks the action by the clicked view's id and reads the same field.
 */
package com.priviren.dishhome.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.ion.Ion;

import app.model.Ppv;
import app.prefs.DateFormatter;

import com.priviren.dishhome.R;

public class SubscribePpvActivity extends AppCompatActivity implements View.OnClickListener {

    private Ppv ppv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_ppv);
        findViewById(R.id.iv_nav_icon).setOnClickListener(this);
        // The item must be in the starting intent under this key. Every line below reads from it,
        // and so does onClick.
        ppv = getIntent().getParcelableExtra("EXTRA_PPV");

        ImageView imageView = findViewById(R.id.iv_ppv);
        // TextUtils.isEmpty is true for both null and "". Either case shows the bundled
        // placeholder instead of asking Ion to load a blank path.
        if (TextUtils.isEmpty(ppv.getImage())) {
            imageView.setImageResource(R.drawable.dh_placeholder);
        } else {
            Ion.with(imageView).load(ppv.getImage());
        }
        ((TextView) findViewById(R.id.tv_title)).setText(ppv.getTitle());
        ((TextView) findViewById(R.id.tv_ppv_name)).setText(ppv.getName());
        ((TextView) findViewById(R.id.tv_cost)).setText(ppv.getCost());
        ((TextView) findViewById(R.id.tv_start_time)).setText(String.format("%s - %s", DateFormatter.formatTime(ppv.getStartTime()), DateFormatter.formatTime(ppv.getEndTime())));
        ((TextView) findViewById(R.id.tv_ppv_show_time)).setText(String.format("ShowTime: %s", DateFormatter.formatShowTime(ppv.getStartTime())));
        ((TextView) findViewById(R.id.tv_description)).setText(Html.fromHtml(ppv.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        View trailerView = findViewById(R.id.btn_trailer);
        // A GONE view receives no clicks, so the trailer case in onClick is reached only when the
        // item has a non-empty trailer string.
        trailerView.setVisibility(TextUtils.isEmpty(ppv.getTrailer()) ? View.GONE : View.VISIBLE);
        trailerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_icon:
                onBackPressed();
                break;
            case R.id.btn_trailer:
                // Hands the trailer string, parsed as a URI, to whichever installed app handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ppv.getTrailer())));
                break;
        }
    }
}
