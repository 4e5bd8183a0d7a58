/*
 * Shows user documents as rows with file name, title and creation date, each with a remove icon.
 * Binding reads the UserDocument at a position and formats its date through DateFormatter. When
 * the icon is tapped, it hands that position to the DocRemoveListener; the adapter itself never
 * changes the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.UserDocument;

import app.listeners.DocRemoveListener;

import app.prefs.DateFormatter;

import com.priviren.dishhome.R;

import java.util.List;

public class UserDocsAdapter extends RecyclerView.Adapter<UserDocsAdapter.UserDocViewHolder> {

    private DocRemoveListener listener;
    /**
     * Indexed by adapter position, and its size is the row count.
     */
    private List<UserDocument> userDocuments;

    public UserDocsAdapter(List<UserDocument> userDocuments, Context context, DocRemoveListener listener) {
        this.userDocuments = userDocuments;
        this.listener = listener;
    }

    @Override
    public UserDocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserDocViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_user_docs, parent, false));
    }

    @Override
    public void onBindViewHolder(UserDocViewHolder holder, final int position) {
        UserDocument userDocument = userDocuments.get(position);

        holder.file.setText(userDocument.getFile());
        holder.title.setText(userDocument.getTitle());
        // The stored creation value goes through DateFormatter before it is displayed.
        holder.createdAt.setText(DateFormatter.formatDate(userDocument.getCreatedAt()));

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; a tap does nothing if no listener
                // was supplied.
                if (listener != null)
                    listener.onRemoveClick(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return userDocuments.size();
    }

    /**
     * Holds the row's text views and remove icon, found once when the row is inflated.
     */
    public class UserDocViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView file;
        private TextView createdAt;
        private ImageView removeButton;

        public UserDocViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_row_title);
            file = (TextView) view.findViewById(R.id.tv_row_file);
            createdAt = (TextView) view.findViewById(R.id.tv_row_created_at);
            removeButton = (ImageView) view.findViewById(R.id.iv_row_remove_doc);

            ImageView imgdoc= (ImageView) view.findViewById(R.id.img_doc);

        }
    }
}
