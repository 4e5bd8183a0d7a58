/*
 * Shows Ppv entries as col_ppv2 cells with poster, title, cost, name, a start-to-end time range
 * and a show-time line. Taps are reported with both the position and the Ppv. PpvGroupAdapter
 * builds one of these for each group's horizontal row and acts as its click listener.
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

import app.model.Ppv;
import app.prefs.DateFormatter;
import com.koushikdutta.ion.Ion;

import com.priviren.dishhome.R;

import java.util.List;

public class PpvAdapter extends RecyclerView.Adapter<PpvAdapter.PpvViewHolder> {
    private List<Ppv> ppvs;
    private PpvClickListener listener;
    private Context context;

    public PpvAdapter(List<Ppv> ppvs, Context context, PpvClickListener ppvClickListener) {
        this.ppvs = ppvs;
        this.context = context;
        this.listener = ppvClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull PpvViewHolder holder, final int position) {
        final Ppv ppv = ppvs.get(position);

        // Null or empty image values show the bundled placeholder; anything else is fetched by Ion
        // into the view.
        if (TextUtils.isEmpty(ppv.getImage())) {
            holder.imageView.setImageResource(R.drawable.dh_placeholder);
        } else {
            Ion.with(context)
                    .load(ppv.getImage())
                    .intoImageView(holder.imageView);
        }

        holder.titleView.setText(ppv.getTitle());
        holder.costView.setText(ppv.getCost());
        // Both ends are formatted by DateFormatter.formatTime and joined with a spaced dash,
        // giving "<start> - <end>".
        holder.startTimeView.setText(String.format("%s - %s", DateFormatter.formatTime(ppv.getStartTime()), DateFormatter.formatTime(ppv.getEndTime())));

        holder.ppvNameView.setText(ppv.getName());
        // The same start time, formatted by formatShowTime and prefixed with "ShowTime: ".
        holder.ppvShowTimeView.setText(String.format("ShowTime: %s",DateFormatter.formatShowTime(ppv.getStartTime())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Both the index and the item are passed, so the receiver does not have to
                    // look the item up again.
                    listener.onPpvClick(position, ppv);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ppvs.size();
    }

    @NonNull
    @Override
    public PpvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PpvViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.col_ppv2, parent, false));
    }

    /**
     * Receives the tapped position together with the Ppv bound there.
     */
    public interface PpvClickListener {
        void onPpvClick(int position, Ppv ppv);
    }

    class PpvViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView startTimeView;
        private TextView costView;
        private ImageView imageView;

        private TextView ppvNameView;
        private TextView ppvShowTimeView;

        /**
         * All views are looked up once per cell here, so a bind only sets their content.
         */
        PpvViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            startTimeView = itemView.findViewById(R.id.tv_start_time);
            TextView endTimeView = itemView.findViewById(R.id.tv_end_time);
            costView = itemView.findViewById(R.id.tv_cost);
            imageView = itemView.findViewById(R.id.iv_ppv);

            ppvNameView = itemView.findViewById(R.id.tv_ppv_name);
            ppvShowTimeView = itemView.findViewById(R.id.tv_ppv_show_time);
        }
    }
}
