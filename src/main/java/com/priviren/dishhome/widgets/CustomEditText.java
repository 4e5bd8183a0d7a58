/*
 * Edit text that loads the regular font from the app's assets in every constructor, whether built
 * in code or inflated from XML.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        applyTypeface();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    /**
     * Runs after super, overriding any typeface from XML attributes; createFromAsset throws if the
     * asset is absent.
     */
    private void applyTypeface() {
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/MyriadPro-Regular.otf"));
    }
}
