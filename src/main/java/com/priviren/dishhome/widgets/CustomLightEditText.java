/*
 * Edit text that loads the light font from the app's assets in every constructor, whether built in
 * code or inflated from XML.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomLightEditText extends AppCompatEditText{

    public CustomLightEditText(Context context) {
        super(context);
        applyTypeface();
    }

    public CustomLightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public CustomLightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    /**
     * Runs after super, overriding any typeface from XML attributes; createFromAsset throws if the
     * asset is absent.
     */
    private void applyTypeface() {
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/Myriad_Pro_Light.otf"));
    }
}
