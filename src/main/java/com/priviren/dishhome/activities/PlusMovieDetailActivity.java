/*
 * Shows one video item with its image, title, HTML description and a play button; the item is
 * either a plus movie or a video tutorial, chosen by EXTRA_TASK_ID. onCreate stores the video link
 * in videoUrl. onClick hands that link to whatever app handles ACTION_VIEW for the URI.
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

import app.model.PlusMovie;
import app.model.VideoTutorial;
import app.prefs.DateFormatter;
import app.prefs.VideoUrlUtils;

import com.priviren.dishhome.R;

public class PlusMovieDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_TASK_ID_KEY = "EXTRA_TASK_ID";
    public static final int TASK_PLUS_MOVIE = 1;
    public static final int TASK_VIDEO_TUTORIAL = 2;

    /**
     * Set in onCreate from either the tutorial's video URL or the movie's trailer, and read when
     * play is tapped.
     */
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_movie_detail);
        findViewById(R.id.iv_nav_icon).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);
        ImageView imageView = findViewById(R.id.iv_movie);
        TextView titleView = findViewById(R.id.tv_title);
        TextView dateView = findViewById(R.id.tv_start_time);
        TextView descriptionView = findViewById(R.id.tv_description);

        String image, description;
        // Without the extra, getIntExtra falls back to TASK_PLUS_MOVIE, so only an explicit 2
        // shows a tutorial.
        if (getIntent().getIntExtra(EXTRA_TASK_ID_KEY, TASK_PLUS_MOVIE) == TASK_VIDEO_TUTORIAL) {
            VideoTutorial tutorial = getIntent().getParcelableExtra("EXTRA_VIDEO_TUTORIAL");
            videoUrl = tutorial.getVideoUrl();
            // Tutorials carry no image of their own. The thumbnail is instead built from the
            // YouTube image service, using the id extracted from the video URL.
            image = String.format("https://img.youtube.com/vi/%s/0.jpg", VideoUrlUtils.extractVideoId(videoUrl));
            titleView.setText(tutorial.getTitle());
            // Tutorials carry no start time, so the date row is hidden.
            dateView.setVisibility(View.GONE);
            description = tutorial.getDescription();
        } else {
            PlusMovie movie = getIntent().getParcelableExtra("EXTRA_PLUS_MOVIE");
            videoUrl = movie.getTrailer();
            image = movie.getImage();
            titleView.setText(movie.getTitle());
            dateView.setText(DateFormatter.formatMovieTime(movie.getStartTime()));
            description = movie.getDescription();
        }
        // isEmpty treats both null and "" as empty, and either one shows the bundled placeholder.
        if (TextUtils.isEmpty(image)) {
            imageView.setImageResource(R.drawable.dh_placeholder);
        } else {
            Ion.with(imageView).load(image);
        }
        descriptionView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        // Hiding play when there is no link keeps onClick from parsing an empty URL.
        findViewById(R.id.iv_play).setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_icon:
                onBackPressed();
                break;
            case R.id.iv_play:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
                break;
        }
    }
}
