/*
 * Shows feedback entries in a RecyclerView, each row with a name, message, formatted date and star
 * rating. The holder looks up its four views once when it is created, so binding only sets values
 * on them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Feedback;
import app.prefs.DateFormatter;

import com.priviren.dishhome.R;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {
    private Context context;
    private List<Feedback> feedbacks;

    public FeedbackAdapter(Context context, List<Feedback> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackViewHolder holder, int position) {
        Feedback feedback = feedbacks.get(position);
        holder.nameView.setText(feedback.getName());
        holder.messageView.setText(feedback.getMessage());
        // The raw date goes through the same DateFormatter the news detail screen uses, so both
        // screens show dates alike.
        holder.dateView.setText(DateFormatter.formatDate(feedback.getDate()));
        // The rating is applied as given, with no scaling to the bar's number of stars.
        holder.ratingBar.setRating(feedback.getRating());
    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    @NonNull
    @Override
    public FeedbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context; attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new FeedbackViewHolder(LayoutInflater.from(context).inflate(R.layout.row_feedback, parent, false));
    }

    /**
     * An inner class that looks up its views by id from the row layout once per inflated row.
     */
    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView messageView;
        private TextView dateView;
        private AppCompatRatingBar ratingBar;

        FeedbackViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            messageView = itemView.findViewById(R.id.tv_feedback);
            dateView = itemView.findViewById(R.id.tv_date);
            ratingBar = itemView.findViewById(R.id.rating_bar);
        }
    }
}
