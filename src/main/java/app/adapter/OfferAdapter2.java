/*
 * Lists Offer items as row_offer rows with image, title and HTML description. The tapped Offer
 * object itself, rather than an index, is handed to an OfferClickListener. Only image strings that
 * start with "http" are loaded through Ion, and any other value leaves the image blank.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Offer;
import com.koushikdutta.ion.Ion;

import com.priviren.dishhome.R;

import java.util.List;

public class OfferAdapter2 extends RecyclerView.Adapter<OfferAdapter2.OfferViewHolder> {
    private List<Offer> offers;
    private OfferClickListener mOfferClickListener;

    public OfferAdapter2(Context context, List<Offer> offers, OfferClickListener offerClickListener) {
        this.offers = offers;
        this.mOfferClickListener = offerClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {
        final Offer offer = offers.get(position);

        if (!TextUtils.isEmpty(offer.getImage()) && offer.getImage().startsWith("http")) {
            Ion.with(holder.imageView).load(offer.getImage());
        } else {
            holder.imageView.setImageDrawable(null);
        }

        holder.titleView.setText(offer.getTitle());

        // FROM_HTML_MODE_LEGACY on API 24 and above matches the parsing of the one-argument call
        // used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.descriptionView.setText(Html.fromHtml(offer.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.descriptionView.setText(Html.fromHtml(offer.getDescription()));
        }

        // The Offer is captured as final at bind time, so the callback receives the object itself,
        // not an index that could shift.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOfferClickListener != null) {
                    mOfferClickListener.onOfferClick(offer);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_offer, parent, false));
    }

    /**
     * Callback for row taps, given the bound Offer.
     */
    public interface OfferClickListener {
        void onOfferClick(Offer offer);
    }

    class OfferViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView descriptionView;

        OfferViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_row_offer);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
        }
    }
}
