/*
 * Lists video tutorials as cards showing a title, an HTML-formatted description and a thumbnail.
 * For each position, onBindViewHolder sets the text and reports taps on the whole card to the
 * VideoClickListener by position. It also starts an Ion image load whose address is built from the
 * video id that VideoUrlUtils extracts from the tutorial's URL.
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

import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.ion.Ion;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import app.model.VideoTutorial;

import app.prefs.VideoUrlUtils;

import com.priviren.dishhome.R;

import java.util.List;

public class VideoTutorialAdapter extends RecyclerView.Adapter<VideoTutorialAdapter.VideoViewHolder> {

    private VideoClickListener listener;
    private List<VideoTutorial> tutorials;
    /**
     * Needed by Ion to start each thumbnail request.
     */
    private Context context;

    public VideoTutorialAdapter(List<VideoTutorial> tutorials, Context context, VideoClickListener listener) {
        this.tutorials = tutorials;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.col_video_tutorial, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        final VideoTutorial tutorial = tutorials.get(position);

        holder.title.setText(tutorial.getTitle());
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24, so older
        // devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.description.setText(Html.fromHtml(tutorial.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        }else {
            holder.description.setText(Html.fromHtml(tutorial.getDescription()));
        }

        // The whole card is the tap target, and the listener receives the position captured at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(position);
                }
            }
        });

        // The extracted video id fills the placeholder of a YouTube thumbnail address, and Ion
        // loads that image asynchronously into the row's image view.
        LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(context);
        requestBuilder.load(String.format("https://img.youtube.com/vi/%s/0.jpg", VideoUrlUtils.extractVideoId(tutorial.getVideoUrl())))
                .intoImageView(holder.thumbnail);


    }


    @Override
    public int getItemCount() {
        return tutorials.size();
    }

    /**
     * Receives the index of the tapped tutorial in the list given to the adapter.
     */
    public interface VideoClickListener {
        void onVideoClick(int position);
    }

    /**
     * Keeps the title, description and thumbnail views of one card.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView title, description;
        private ImageView thumbnail;

        VideoViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_row_title);
            description = (TextView) itemView.findViewById(R.id.tv_row_description);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }
}
