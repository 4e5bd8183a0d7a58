/*
 * Renders items as rows with an icon, a title and an HTML description. Each bind picks whether to
 * load or clear the icon from the item's image string and parses the description the way the
 * running API level allows. It also makes the row clickable, handing the AboutUsItem itself, not
 * its position, to the WhyChooseUsListener.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.ion.Ion;

import app.model.AboutUsItem;

import com.priviren.dishhome.R;

import java.util.List;

public class WhyChooseUsAdapter extends RecyclerView.Adapter<WhyChooseUsAdapter.WhyChooseUsViewHolder> {

    private List<AboutUsItem> items;
    private WhyChooseUsListener listener;

    public WhyChooseUsAdapter(Context context, List<AboutUsItem> items, WhyChooseUsListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public WhyChooseUsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WhyChooseUsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_why_dish_home, parent, false));
    }

    @Override
    public void onBindViewHolder(WhyChooseUsViewHolder holder, final int position) {
        final AboutUsItem item = items.get(position);
        // Only non-empty strings starting with http are loaded. An empty string or a relative path
        // such as icons/a.png clears the icon instead, so a recycled row never keeps an earlier
        // item's image.
        if (!TextUtils.isEmpty(item.getImage()) && item.getImage().startsWith("http")) {
            Ion.with(holder.icon).load(item.getImage());
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.title.setText(item.getTitle());


        // FROM_HTML_MODE_LEGACY needs API 24; below that the one-argument fromHtml is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.description.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        }else {
            holder.description.setText(Html.fromHtml(item.getDescription()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is captured as final at bind time, so the listener gets the object
                    // shown in this row.
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface WhyChooseUsListener {
        void onItemClick(AboutUsItem item);
    }

    /**
     * Holds the icon, title and description views found once per inflated row.
     */
    public class WhyChooseUsViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title, description;

        public WhyChooseUsViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.iv_row_offer);
            title = (TextView) view.findViewById(R.id.tv_title);
            description = (TextView) view.findViewById(R.id.tv_description);
        }
    }
}
