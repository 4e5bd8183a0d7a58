/*
 * Image view fixed to a square a quarter of the screen width, ignoring both measure specs from the
 * parent.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.prefs.AppLog;
import app.prefs.NetworkUtils;

public class SquareThumbnailImageView extends AppCompatImageView {
    public SquareThumbnailImageView(Context context) {
        super(context);
    }

    public SquareThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareThumbnailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 1080 screen width gives 270x270; a width of 1081 gives 270.25, cast down to 270.
        float width=(NetworkUtils.getScreenWidth(getContext()))/4f;
        AppLog.log("image height::",String.valueOf(width));
        setMeasuredDimension((int)width  , (int)width );
    }
}
