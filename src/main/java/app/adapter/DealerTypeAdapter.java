/*
 * Feeds a spinner with dealer types, showing each type's title in the platform's plain spinner
 * layouts: one for the closed spinner and one for its dropdown list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.DealerType;

import java.util.List;

public class DealerTypeAdapter extends BaseAdapter {
    private List<DealerType> dealerTypes;
    private Context context;

    public DealerTypeAdapter(List<DealerType> dealerTypes, Context context) {
        this.dealerTypes = dealerTypes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dealerTypes.size();
    }

    @Override
    public DealerType getItem(int i) {
        return dealerTypes.get(i);
    }

    // The type id: the locator sends it as "type" (0 = all).
    @Override
    public long getItemId(int i) {
        return dealerTypes.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        return row(android.R.layout.simple_spinner_item, position, convertView, viewGroup);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup viewGroup) {
        return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, viewGroup);
    }

    /**
     * Shared by both views. The platform layouts used here are a single TextView, which is why the
     * whole row is cast instead of searched for a child. A recycled view is reused without
     * checking which of the two layouts it came from.
     */
    private View row(int layout, int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, viewGroup, false);
        }
        ((TextView) convertView).setText(dealerTypes.get(position).getTitle());
        return convertView;
    }
}
