/*
 * Feeds TvPackage rows to a list widget through BaseAdapter, one row_channel_group text row per
 * package, and uses each package's id as its row id.
 */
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
    private List<TvPackage> packages;
    private Context context;
    /**
     * When true, title rows get three leading spaces so they read as nested under header rows.
     */
    private boolean indented;

    public ChannelGroupAdapter2(List<TvPackage> packages, Context context, boolean indented) {
        this.packages = packages;
        this.context = context;
        this.indented = indented;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public TvPackage getItem(int i) {
        return packages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return packages.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflates only when there is no recycled row; a reused row has its text replaced below,
        // so no old text survives.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_channel_group, viewGroup, false);
        }

        TextView packageNameView = convertView.findViewById(R.id.row_tv_channel_group);

        // A non-empty header wins and is never indented; otherwise the title is shown, prefixed by
        // three spaces when indented, so title "Basic" becomes "   Basic".
        String displayText = TextUtils.isEmpty(packages.get(position).getHeader()) ? (indented ? "   " + packages.get(position).getTitle() : packages.get(position).getTitle()) : packages.get(position).getHeader();

        packageNameView.setText(displayText);
        return convertView;
    }
}
