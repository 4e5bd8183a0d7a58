/*
 * Renders each PpvGroup as a col_ppv row with a heading, a horizontal RecyclerView of its Ppv
 * items and a show-all link. Each bind builds a new PpvAdapter over the group's list, with this
 * adapter as its click listener. Tapping a Ppv therefore opens SubscribePpvActivity with that Ppv
 * as the "EXTRA_PPV" extra. Show-all opens PPVActivity with a heading under "PpvTitle" and the
 * group's full list under "PpvList".
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Ppv;
import app.model.PpvGroup;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.PPVActivity;
import com.priviren.dishhome.activities.SubscribePpvActivity;

import java.util.List;

public class PpvGroupAdapter extends RecyclerView.Adapter<PpvGroupAdapter.PpvGroupViewHolder> implements PpvAdapter.PpvClickListener {
    private List<PpvGroup> groups;
    private Context context;

    public PpvGroupAdapter(List<PpvGroup> groups, Context context, PpvGroupListener listner) {
        this.groups = groups;
        this.context = context;
    }

    private PpvAdapter ppvAdapter;

    @Override
    public void onPpvClick(int position, Ppv ppv) {
        if (ppv != null) {
            Intent intent = new Intent(context, SubscribePpvActivity.class);
            intent.putExtra("EXTRA_PPV", ppv);
            context.startActivity(intent);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull PpvGroupViewHolder holder, int position) {
        final  PpvGroup group = groups.get(position);
        // A new inner adapter is built on each bind because a recycled row may show another group.
        ppvAdapter = new PpvAdapter(group.getPpvList(), context, this);

        holder.recyclerView.setAdapter(ppvAdapter);
        // Horizontal and not reversed, so items run left to right.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(linearLayoutManager);

        // Empty groups hide the whole container; otherwise the heading joins the first item's
        // title and the group name with spaced colons, as in "Title  :  Group".
        if (group.getPpvList().size() > 0) {
            holder.container.setVisibility(View.VISIBLE);
            holder.titleView.setText(group.getPpvList().get(0).getTitle() + "  :  " + group.getName());
        } else {
            holder.container.setVisibility(View.GONE);
        }

        holder.showAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the full list of this group
                if (group != null) {

                    Intent intent = new Intent(context, PPVActivity.class);
                    // The same heading with single spaces around the colon, or only the group name
                    // when the list is empty.
                    intent.putExtra("PpvTitle", group.getPpvList().size() > 0 ? group.getPpvList().get(0).getTitle() + " : " + group.getName() : group.getName());
                    // putParcelableArrayListExtra takes an ArrayList of Parcelable, so getPpvList
                    // must return that type.
                    intent.putParcelableArrayListExtra("PpvList", group.getPpvList());
                    context.startActivity(intent);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public PpvGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PpvGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.col_ppv, parent, false));
    }

    public interface PpvGroupListener {

    }

    class PpvGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView recyclerView;
        private TextView showAllView;
        private LinearLayout container;

        PpvGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_ppv_title);
            recyclerView = itemView.findViewById(R.id.rv_title_ppv);
            showAllView = itemView.findViewById(R.id.txt_ppv_title_all);
            container = itemView.findViewById(R.id.linearlayoutPPV);
        }
    }
}
