/*
 * Shows a banner as a pop-up: its caption as text, its image loaded by Ion from the banner's URL,
 * and a read-more link that hands the banner back to a listener supplied by the caller.
 */
package com.priviren.dishhome.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import app.model.Banner;

import com.priviren.dishhome.R;

public class PopUpDialog extends Dialog {

    /**
     * Must be set through setData before the dialog is shown, because onCreate reads its caption
     * and image URL.
     */
    private Banner data;
    private ImageView image;
    private TextView caption, readMore;
    /**
     * Called with no null check when read more is tapped, so setListener must be called first.
     */
    private OnReadMoreListener listener;

    public interface OnReadMoreListener {
        void onReadMore(Banner data);
    }

    public PopUpDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setData(Banner data) {
        this.data = data;
    }

    public void setListener(OnReadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pop_up);

        image = findViewById(R.id.iv_pop_up);
        caption = findViewById(R.id.tv_caption);
        readMore = findViewById(R.id.tv_read_more);

        caption.setText(data.getCaption());
        LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(getContext());
        // Ion loads the image asynchronously into the view, while the caption appears at once.
        requestBuilder.load(data.getImageUrl()).intoImageView(image);

        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReadMore(data);
            }
        });
    }
}
