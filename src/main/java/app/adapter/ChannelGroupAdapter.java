/*
 * Backs a list or spinner widget with package groups, showing each group's title in a row inflated
 * from the channel-group layout. The adapter keeps the list it was given, without copying it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.PackageGroup;

import com.priviren.dishhome.R;

import java.util.List;

public class ChannelGroupAdapter extends BaseAdapter {
    private List<PackageGroup> channelGroups;
    private Context context;

    public ChannelGroupAdapter(List<PackageGroup> channelGroups, Context context) {
        this.channelGroups = channelGroups;
        this.context = context;
    }

    @Override
    public int getCount() {
        return channelGroups.size();
    }

    @Override
    public PackageGroup getItem(int i) {
        return channelGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the groups' own ids, not positions, so a selection listener gets the group's
        // id as its id argument.
        return channelGroups.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused as is and only its title text is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_channel_group, viewGroup, false);
        }
        TextView groupNameView = convertView.findViewById(R.id.row_tv_channel_group);
        groupNameView.setText(channelGroups.get(position).getTitle());
        return convertView;
    }
}
