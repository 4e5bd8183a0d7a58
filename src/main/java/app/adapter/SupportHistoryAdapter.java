/*
 * Displays SupportHistoryItem records as row_support_history cards showing date, category, problem
 * description, contact method and status. Tapping a card switches the description between two
 * lines with an end ellipsis and its full text. Closed items get the colorCardBackground card
 * color, and all others get white.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SupportHistoryItem;
import app.prefs.DateFormatter;

import com.priviren.dishhome.R;

import java.util.List;

public class SupportHistoryAdapter extends RecyclerView.Adapter<SupportHistoryAdapter.SupportHistoryViewHolder> {
    private List<SupportHistoryItem> tickets;
    private Context context;

    public SupportHistoryAdapter(List<SupportHistoryItem> tickets, Context context) {
        this.tickets = tickets;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull SupportHistoryViewHolder holder, int position) {
        final SupportHistoryItem supportHistoryItem = tickets.get(position);
        holder.dateView.setText(DateFormatter.formatDate(supportHistoryItem.getDate()));
        holder.categoryView.setText(supportHistoryItem.getCategory());
        holder.problemView.setText(supportHistoryItem.getProblemDescription());
        holder.methodView.setText(supportHistoryItem.getMethod());
        holder.statusView.setText(supportHistoryItem.getStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current max-lines value holds the toggle state: 2 means collapsed, so a tap
                // expands to Integer.MAX_VALUE with no ellipsis, and any other value collapses to
                // 2 lines with TruncateAt.END. If the layout starts the view at another value, the
                // first tap collapses it.
                if (holder.problemView.getMaxLines() == 2) {
                    holder.problemView.setMaxLines(Integer.MAX_VALUE);
                    holder.problemView.setEllipsize(null);
                } else {
                    holder.problemView.setMaxLines(2);
                    holder.problemView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });

        // Case-insensitive match on "closed"; every other status, including an empty one, gets
        // white. Both branches set the color so a recycled card does not keep the previous one.
        if (supportHistoryItem.getStatus().equalsIgnoreCase("closed")) {
            // Context.getColor exists only from API 23 (M); below that, the Resources lookup is
            // used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorCardBackground));
            } else {
                holder.cardView.setCardBackgroundColor(context.getColor(R.color.colorCardBackground));
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
            } else {
                holder.cardView.setCardBackgroundColor(context.getColor(android.R.color.white));
            }
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    @NonNull
    @Override
    public SupportHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SupportHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_support_history, parent, false));
    }

    class SupportHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryView;
        private TextView methodView;
        private TextView statusView;
        private TextView problemView;
        private TextView dateView;
        private CardView cardView;

        SupportHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryView = itemView.findViewById(R.id.tv_category);
            methodView = itemView.findViewById(R.id.tv_method);
            statusView = itemView.findViewById(R.id.tv_status);
            problemView = itemView.findViewById(R.id.tv_problem_description);
            dateView = itemView.findViewById(R.id.tv_date);
            cardView = itemView.findViewById(R.id.cv_support_history);
        }
    }
}
