/*
 * Shows a package description as an HTML page in a WebView. newInstance stores the text in the
 * fragment's arguments under descriptionKey, and onViewCreated reads it back. It then prepends a
 * head whose CSS forces body, images and tables to full width, wraps everything in html and body
 * tags, and loads the result.
 */
package app.fragments;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priviren.dishhome.R;

import java.nio.charset.StandardCharsets;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class DescriptionFragment extends Fragment {

    /**
     * Argument key shared by newInstance and onViewCreated; both must use the same value for the
     * text to come back.
     */
    private static  String descriptionKey = "EXTRA_DESCRIPTION";
    public DescriptionFragment() {
        // Required empty public constructor
    }

    public static DescriptionFragment newInstance(String description){
        Bundle bundle = new Bundle();
        bundle.putString(descriptionKey,description);
        DescriptionFragment descriptionFragment = new DescriptionFragment();
        descriptionFragment.setArguments(bundle);
        return  descriptionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_app_pages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects arguments set by newInstance; a fragment built with the empty constructor has
        // none to read.
        String description= getArguments().getString(descriptionKey);
        TextView descriptionView = view.findViewById(R.id.tv_description);
        String mimeType = "text/html";
        String encoding = "base64";
        String css = "<!DOCTYPE html><head> <meta http-equiv=\"Content-Type\" " +
                "content=\"text/html; charset=utf-8\"><style>\n" +
                " body{width:100%!important;}\n"+" img{width:100%!important;}\n"+" table{width:100%!important;}</style></head>";
        description = css + " <html><body "+"\""+"width" +"\" = 100%"+">"+  description
                + "</body></html>";
        WebView wv = (WebView) view.findViewById(R.id.webView);
        // The page is turned into UTF-8 bytes and then Base64, and loadData is told the encoding
        // is base64, so characters such as # or % in the description are not read as URL syntax.
        wv.loadData(Base64.encodeToString(description.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), mimeType, encoding);
    }

}
