/*
 * Shows one news or event item passed in the arguments as a parcelable: an image loaded by Ion
 * from the item's image address, the title, a formatted date and an HTML description. When the
 * image string is empty, the image view is hidden so no blank space is left.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;

import app.model.NewsEvent;
import app.prefs.DateFormatter;

public class NewsEventDetailFragment extends Fragment {

    public static Fragment newInstance(NewsEvent newsEvent) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_NEWS_EVENT", newsEvent);
        NewsEventDetailFragment fragment = new NewsEventDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_event_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match the one newInstance writes, since only that method sets these
        // arguments.
        NewsEvent newsEvent = getArguments().getParcelable("EXTRA_NEWS_EVENT");
        ImageView imageView = view.findViewById(R.id.iv_news_event);
        if (!newsEvent.getImage().isEmpty()) {
            // Ion loads into the view asynchronously, so the text below is set without waiting for
            // the image.
            Ion.with(imageView).load(newsEvent.getImage());
        } else {
            imageView.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(newsEvent.getTitle());
        ((TextView) view.findViewById(R.id.tv_date)).setText(DateFormatter.formatDate(newsEvent.getDate()));
        ((TextView) view.findViewById(R.id.tv_description)).setText(Html.fromHtml(newsEvent.getDescription(), Html.FROM_HTML_MODE_LEGACY));
    }
}
