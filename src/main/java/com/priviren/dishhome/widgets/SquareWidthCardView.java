/*
 * CardView that measures with its width spec on both axes, so its height follows its width.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareWidthCardView extends CardView{
          public SquareWidthCardView(Context context) {
        super(context);
    }

    public SquareWidthCardView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SquareWidthCardView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY 300px width spec yields a 300x300 card; the parent's height spec is
        // discarded.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
