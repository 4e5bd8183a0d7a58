package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.TvPackage;

import com.priviren.dishhome.R;

import java.util.List;

public class ChannelGroupAdapter2 extends BaseAdapter {
    private List<TvPackage> channelGroups;
    private Context context;
    private boolean indented;

    public ChannelGroupAdapter2(List<TvPackage> channelGroups, Context context, boolean indented) {
        this.channelGroups = channelGroups;
        this.context = context;
        this.indented = indented;
    }

    @Override
    public int getCount() {
        return channelGroups.size();
    }

    @Override
    public TvPackage getItem(int i) {
        return channelGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return channelGroups.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_channel_group, viewGroup, false);
        }

        TextView channelNameView = convertView.findViewById(R.id.row_tv_channel_group);

        String displayText = TextUtils.isEmpty(channelGroups.get(position).getHeader()) ? (indented ? "   " + channelGroups.get(position).getTitle() : channelGroups.get(position).getTitle()) : channelGroups.get(position).getHeader();

        channelNameView.setText(displayText);
        return convertView;
    }
}
