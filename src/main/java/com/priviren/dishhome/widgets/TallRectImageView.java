/*
 * Image view half the screen width and a quarter taller than wide, ignoring both measure specs
 * from the parent.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.prefs.AppLog;
import app.prefs.NetworkUtils;

public class TallRectImageView extends AppCompatImageView {
    public TallRectImageView(Context context) {
        super(context);
    }

    public TallRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TallRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        NetworkUtils.getScreenHeight(getContext());
        float width=(NetworkUtils.getScreenWidth(getContext()))/2f;
        // A 1080 screen width gives width 540 and height 540*5/4 = 675.
        float imgHeight=(5f/4f)*width;
        AppLog.log("image height::",String.valueOf(imgHeight));
        setMeasuredDimension((int)width  , (int)imgHeight );
    }
}
