/*
 * Shows PlusMovie items as RecyclerView cells from col_plus_movie, each with a poster, a title and
 * a formatted start time. Taps are reported to a MovieClickListener by adapter position. Posters
 * load through Ion when a URL is present and fall back to a bundled placeholder otherwise.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PlusMovie;
import app.prefs.DateFormatter;
import com.koushikdutta.ion.Ion;

import com.priviren.dishhome.R;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {
    private List<PlusMovie> movies;
    private MovieClickListener listener;
    private Context context;

    public MovieAdapter(List<PlusMovie> movies, Context context, MovieClickListener movieClickListener) {
        this.movies = movies;
        this.context = context;
        this.listener = movieClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MovieViewHolder holder, final int position) {
        PlusMovie movie = movies.get(position);
        // TextUtils.isEmpty treats null and "" alike, so both get the placeholder instead of a
        // load with no URL.
        if (TextUtils.isEmpty(movie.getImage())) {
            holder.imageView.setImageResource(R.drawable.dh_placeholder);
        } else {
            Ion.with(context)
                    .load(movie.getImage())
                    .intoImageView(holder.imageView);
        }

        holder.titleView.setText(movie.getTitle());
        // The start time text comes from DateFormatter.formatMovieTime, which decides its format.
        holder.startTimeView.setText(DateFormatter.formatMovieTime(movie.getStartTime()));

        // A fresh listener is set on each bind, so a recycled cell reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps do nothing.
                if (listener != null) {
                    listener.onMovieClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.col_plus_movie, parent, false));
    }

    /**
     * Implemented by the host to react to a tap; it receives the index into the list given to the
     * constructor.
     */
    public interface MovieClickListener {
        void onMovieClick(int position);
    }

    class MovieViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView startTimeView;
        private ImageView imageView;

        MovieViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            startTimeView = itemView.findViewById(R.id.tv_start_time);
            imageView = itemView.findViewById(R.id.iv_ppv );
        }
    }
}
