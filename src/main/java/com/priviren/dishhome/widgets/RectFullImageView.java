/*
 * Image view sized from the screen width alone: as wide as the screen with a 24:19 width-to-height
 * box, ignoring both measure specs from the parent.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.prefs.AppLog;
import app.prefs.NetworkUtils;

public class RectFullImageView extends AppCompatImageView {
    public RectFullImageView(Context context) {
        super(context);
    }

    public RectFullImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectFullImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width=NetworkUtils.getScreenWidth(getContext());
        // Height is width/24*19, truncated by the int casts: a 1080 screen width gives 1080x855.
        float imgHeight=(width/24f)*19f;
        AppLog.log("image height::",String.valueOf(imgHeight));
         setMeasuredDimension((int)width  , (int)imgHeight );
    }
}
