/*
 * Binds a list of Channel items to RecyclerView cells inflated from col_channel, each showing the
 * channel image loaded through Ion and an HD badge. onCreateViewHolder inflates a cell and caches
 * its two views in ChannelViewHolder, and onBindViewHolder then fills them from the channel at
 * that position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Channel;
import com.koushikdutta.ion.Ion;

import com.priviren.dishhome.R;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    private List<Channel> channels;

    /**
     * The list is kept by reference, so changes to it appear only after the caller notifies the
     * adapter.
     */
    public ChannelAdapter(List<Channel> channels, Context context) {
        this.channels = channels;
    }


    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        Channel channel = channels.get(position);
        Ion.with(holder.imageView).load(channel.getImage());

        //hide if not hd
        if (channel.getType().equalsIgnoreCase("hd")) {
            holder.hdLayout.setVisibility(View.VISIBLE);
        } else {
            holder.hdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.col_channel, parent, false));
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private RelativeLayout hdLayout;

        ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_channel);
            hdLayout = itemView.findViewById(R.id.rl_hd);
        }
    }
}
