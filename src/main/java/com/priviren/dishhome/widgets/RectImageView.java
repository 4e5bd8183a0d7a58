/*
 * Image view fixed to a square a quarter of the screen width, whatever measure specs the parent
 * passes.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.prefs.AppLog;
import app.prefs.NetworkUtils;

public class RectImageView extends AppCompatImageView {
    public RectImageView(Context context) {
        super(context);
    }

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 1080 screen width gives a 270x270 view; the fraction is dropped by the int cast.
        float width=(NetworkUtils.getScreenWidth(getContext()))/4f;
        AppLog.log("image height::",String.valueOf((3.f/4.f)*width));
         setMeasuredDimension((int)width  , (int)width );
    }
}
