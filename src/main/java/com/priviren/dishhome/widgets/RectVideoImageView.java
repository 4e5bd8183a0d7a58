/*
 * Image view half the screen width with a 16:9 box, ignoring both measure specs from the parent.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.prefs.AppLog;
import app.prefs.NetworkUtils;

public class RectVideoImageView extends AppCompatImageView {
    public RectVideoImageView(Context context) {
        super(context);
    }

    public RectVideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectVideoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width=(NetworkUtils.getScreenWidth(getContext()))/2f;
        // A 1080 screen width gives width 540 and height 540/16*9 = 303.75, cast down to 303.
        float imgHeight=width/16f*9f;
        AppLog.log("image height::",String.valueOf(imgHeight));
         setMeasuredDimension((int)width  , (int)imgHeight );
    }
}
