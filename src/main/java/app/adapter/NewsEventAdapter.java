/*
 * Renders NewsEvent entries as row_news_event rows in a RecyclerView, with image, title, HTML
 * description and formatted date. Taps go to a NewsClickListener together with the tapped view and
 * its position. Each bind reads the item at the given position from the list, fills the four views
 * and replaces the row's click listener.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.NewsClickListener;
import app.model.NewsEvent;
import app.prefs.DateFormatter;
import com.koushikdutta.ion.Ion;

import com.priviren.dishhome.R;

import java.util.List;

public class NewsEventAdapter extends RecyclerView.Adapter<NewsEventAdapter.NewsEventViewHolder> {

    private List<NewsEvent> items;
    private NewsClickListener listener;
    private Context context;

    public NewsEventAdapter(Context context, List<NewsEvent> items, NewsClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull NewsEventViewHolder holder, final int position) {
        // An empty image string clears the view so a recycled row never keeps the previous item's
        // picture; a non-empty one is fetched by Ion into the view.
        if (!items.get(position).getImage().isEmpty()) {
            Ion.with(context).load(items.get(position).getImage()).intoImageView(holder.imageView);
        } else {
            holder.imageView.setImageDrawable(null);
        }

        holder.titleView.setText(items.get(position).getTitle());

        // API 24 (N) added the flags overload of Html.fromHtml, where 0 equals
        // FROM_HTML_MODE_LEGACY; older devices use the one-argument form with the same legacy
        // parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.descriptionView.setText(Html.fromHtml(items.get(position).getDescription(),0));
        } else {
            holder.descriptionView.setText(Html.fromHtml(items.get(position).getDescription()));
        }

        // The raw date is passed through DateFormatter.formatDate before display.
        holder.dateView.setText(DateFormatter.formatDate(items.get(position).getDate()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the clicked row view and the position captured at bind time; nothing
                // happens without a listener.
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public NewsEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewsEventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_event, parent, false));
    }

    public class NewsEventViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView descriptionView;
        private TextView dateView;

        public NewsEventViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_news_event);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }
}
