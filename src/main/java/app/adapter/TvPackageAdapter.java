/*
 * Turns a list of TV packages into scrolling rows, each showing the title, a monthly or daily
 * rate, HD and SD channel counts, an optional discount, installation details and two buttons.
 * onCreateViewHolder inflates a row and the holder finds its views once. onBindViewHolder fills
 * those views for a position and wires both buttons to the TvPackageListener with that position.
 * The upgradeMode flag, fixed at construction, only changes the order button's label.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.InstallationCharge;
import app.model.TvPackage;

import com.priviren.dishhome.R;

import java.util.List;

public class TvPackageAdapter extends RecyclerView.Adapter<TvPackageAdapter.TvPackageViewHolder> {

    /**
     * Indexed directly by adapter position in onBindViewHolder, and its size is the row count.
     */
    private List<TvPackage> packages;
    /**
     * Resolves the label strings and format patterns used while binding.
     */
    private Context context;
    private TvPackageListener listener;
    /**
     * When true, every row's order button reads as an upgrade action instead of an order action.
     */
    private boolean upgradeMode;

    public TvPackageAdapter(List<TvPackage> packages, Context context, TvPackageListener listener, String categoryTitle, boolean upgrade) {
        this.packages = packages;
        this.context = context;
        this.listener = listener;
        this.upgradeMode = upgrade;
    }

    @Override
    public TvPackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TvPackageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tv_package, parent, false));
    }

    @Override
    public void onBindViewHolder(TvPackageViewHolder holder, final int position) {
        // The charges list must not be null, since its size is read below.
        TvPackage tvPackage = packages.get(position);
        List<InstallationCharge> installationCharges = tvPackage.getCharges();

        holder.packageName.setText(tvPackage.getTitle());
        //set rate and per unit label
        if (tvPackage.getDisplayPriceIn() == 1) {
            // A display mode of 1 pairs the per-month label with getPrice, and a mode of 2 pairs
            // the per-day label with getPricePerDay; other values set neither view.
            holder.perUnitLabel.setText(context.getString(R.string.text_per_month));
            holder.rate.setText(String.valueOf(tvPackage.getPrice())); //rate per month
        } else if (tvPackage.getDisplayPriceIn() == 2) {
            holder.perUnitLabel.setText(context.getString(R.string.text_per_day));
            holder.rate.setText(String.valueOf(tvPackage.getPricePerDay())); //rate per day
        }

        // Both counts feed one format string in HD-then-SD order, so HD 12 and SD 80 fill its two
        // placeholders; the next line reuses the SD count alone.
        holder.hdChannels.setText(String.format(context.getString(R.string.text_hd_sd_channels), tvPackage.getHdCount(), tvPackage.getSdCount()));
        holder.sdChannels.setText(String.format(context.getString(R.string.text_sd_channels_number), tvPackage.getSdCount()));

        // Visibility is set in both branches because rows are recycled, so a row that last showed
        // a discounted package won't keep that text for a package without one.
        if (tvPackage.getDiscount() > 0) {
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount.setText(String.format(context.getString(R.string.text_discount_price), tvPackage.getDiscount()));
        }else{
            holder.discount.setVisibility(View.GONE);
        }

        // Only the first charge supplies the fee and hardware cost. The number of charges is shown
        // as the multi-TV figure: three charges format the text with 3, and a single charge hides
        // it.
        if (installationCharges.size() > 0) {//first installation charge
            holder.installationFee.setVisibility(View.VISIBLE);
            holder.installationFee.setText(String.format(context.getString(R.string.text_installation_fee), installationCharges.get(0).getInstallationCost()));
            holder.hardwareCost.setVisibility(View.VISIBLE);
            holder.hardwareCost.setText(String.format(context.getString(R.string.text_hardware_cost), installationCharges.get(0).getHardwareCost()));
            //for multiple tv support
            if (installationCharges.size() > 1) {
                holder.multiTvSupport.setVisibility(View.VISIBLE);
                holder.multiTvSupport.setText(String.format(context.getString(R.string.text_multi_tv_support), installationCharges.size()));
            } else {
                holder.multiTvSupport.setVisibility(View.GONE);
            }

        } else {
            // With no charges, all three installation views are hidden so a recycled row drops
            // earlier values.
            holder.multiTvSupport.setVisibility(View.GONE);
            holder.installationFee.setVisibility(View.GONE);
            holder.hardwareCost.setVisibility(View.GONE);
        }


        //on click interface method for view channels button
        holder.viewChannels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time, and does nothing when no listener was
                // given.
                if (listener != null)
                    listener.onViewChannelsClick(v, position);
            }
        });

        //on click interface method for order packages button
        holder.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOrderClick(v, position);
            }
        });

        // Set on every bind so each recycled row follows the adapter-wide mode.
        holder.orderButton.setText(upgradeMode ? context.getString(R.string.text_upgrade_package) : context.getString(R.string.text_order_packages));
    }


    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * Interface to implement click listener on buttons (View Channels,Order Packages)
     */
    public interface TvPackageListener {
        /**
         * Receives the tapped view and that row's index in the packages list.
         */
        void onViewChannelsClick(View view, int position);

        void onOrderClick(View view, int position);
    }

    /**
     * Keeps the row's views so binding doesn't search the layout again.
     */
    class TvPackageViewHolder extends RecyclerView.ViewHolder {
        private TextView packageName, perUnitLabel, rate, viewChannels, orderButton;
        private TextView hdChannels, sdChannels;
        private TextView discount, installationFee, hardwareCost, multiTvSupport;

        TvPackageViewHolder(View itemView) {
            super(itemView);

            packageName = (TextView) itemView.findViewById(R.id.row_tv_package_name);
            sdChannels = (TextView) itemView.findViewById(R.id.row_tv_sd_channels);
            hdChannels = (TextView) itemView.findViewById(R.id.row_tv_hd_channels);
            rate = (TextView) itemView.findViewById(R.id.row_tv_rate_Primary);
            perUnitLabel = (TextView) itemView.findViewById(R.id.row_tv_per_unit_primary);
            viewChannels = (TextView) itemView.findViewById(R.id.row_tv_view_channels);
            orderButton = (TextView) itemView.findViewById(R.id.row_tv_order_packages);
            discount = (TextView) itemView.findViewById(R.id.row_tv_discount);
            installationFee = (TextView) itemView.findViewById(R.id.row_tv_installation_fee);
            installationFee = (TextView) itemView.findViewById(R.id.row_tv_installation_fee);
            hardwareCost = (TextView) itemView.findViewById(R.id.row_tv_hardware_cost);
            multiTvSupport = (TextView) itemView.findViewById(R.id.row_tv_multi_tv_support);
        }
    }

}
