/*
 * Lists installation charge options by number of TVs, reusing the channel-group row layout and its
 * text view for the label. Each item's id is its hardware quantity, not a database id.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.InstallationCharge;

import com.priviren.dishhome.R;

import java.util.List;

public class InstallationChargeAdapter extends BaseAdapter {
    private List<InstallationCharge> charges;
    private Context context;

    public InstallationChargeAdapter(List<InstallationCharge> charges, Context context) {
        this.charges = charges;
        this.context = context;
    }

    @Override
    public int getCount() {
        return charges.size();
    }

    @Override
    public InstallationCharge getItem(int i) {
        return charges.get(i);
    }

    // the number of TVs: StepOneFragment reads the selected item id as the quantity
    @Override
    public long getItemId(int i) {
        return charges.get(i).getHardwareQuantity();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_channel_group, viewGroup, false);
        }
        TextView quantityView = convertView.findViewById(R.id.row_tv_channel_group);
        // The label is the quantity string resource with the hardware quantity filled in, so a
        // charge for 2 TVs puts 2 in the placeholder. The charge amount itself is not shown in the
        // row.
        quantityView.setText(context.getString(R.string.text_tv_quantity, charges.get(position).getHardwareQuantity()));
        return convertView;
    }
}
