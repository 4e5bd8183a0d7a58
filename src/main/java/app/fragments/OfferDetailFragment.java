/*
 * Shows one offer passed in through the fragment arguments: its image, sized to two thirds of the
 * screen width, its title, and its HTML description. The description is rendered twice, once in a
 * WebView wrapped in a small HTML page and once as styled text in a TextView. The offer is read in
 * onCreate, so onViewCreated finds it ready; if the arguments carried none, the views stay as
 * inflated.
 */
package app.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priviren.dishhome.R;

import app.model.Offer;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import com.koushikdutta.ion.Ion;

import java.nio.charset.StandardCharsets;

public class OfferDetailFragment extends Fragment {

    private Offer offer;

    public OfferDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The offer is stored as a Parcelable under the EXTRA_OFFER key, which onCreate reads back.
     */
    public static OfferDetailFragment newInstance(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_OFFER", offer);
        OfferDetailFragment fragment = new OfferDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            offer = getArguments().getParcelable("EXTRA_OFFER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_offer_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.tv_title);
        TextView description = view.findViewById(R.id.tv_description);

        ImageView offerImage = view.findViewById(R.id.iv_offer);
        // Integer math, multiplied before divided: a reported width of 1080 gives 720, and 1000
        // gives 666.
        offerImage.getLayoutParams().width = (NetworkUtils.getScreenWidth(getActivity()) * 2 / 3);
        WebView webview = (WebView) view.findViewById(R.id.webView);
        if (offer != null) {
            // An empty image string hides the view instead of starting a load.
            if (!offer.getImage().isEmpty()) {
                Ion.with(getActivity())
                        .load(offer.getImage())
                        .intoImageView(offerImage);
            } else
                offerImage.setVisibility(View.GONE);
            title.setText(offer.getTitle());

            // The style rule forces images and tables in the description to the page width, so
            // wide content does not scroll sideways.
            String bodyData = "<!DOCTYPE html><head> <meta http-equiv=\"Content-Type\" " +
                    "content=\"text/html; charset=utf-8\">" +
                    "<style>\n\n img{width:100%!important;}\n table{width:100%!important;}</style></head>" +
                    " <html><body \"width\" = 100%>";
            bodyData = bodyData + offer.getDescription() + "</body></html>";
            AppLog.log("data", bodyData);
            // Encoding the page as base64 keeps characters such as '#' and '%' in the description
            // from being read as data URL syntax.
            webview.loadData(Base64.encodeToString(bodyData.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html", "base64");
            // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description.setText(Html.fromHtml(offer.getDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                description.setText(Html.fromHtml(offer.getDescription()));
            }
        }

    }
}
