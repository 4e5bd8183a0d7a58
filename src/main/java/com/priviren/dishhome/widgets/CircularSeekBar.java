/*
 * Draws a ring-shaped progress indicator. A full light-grey circle sits underneath, and a red arc
 * over it starts at the top and sweeps clockwise in proportion to progress out of 100. Touch
 * handling can be switched off, and then the view consumes no touch events.
 */
package com.priviren.dishhome.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private boolean touchEnabled = true;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setIsTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled this returns false without calling super, so no touch is handled and no
        // click or long-click listener fires.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side; for example, a 120 px square view gets a 10
        // px stroke. The oval is inset by that amount on every side, so the thick line stays
        // within the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // The arc starts at -90 degrees, which is the top. A progress of 25 gives 360 * 25 / 100 =
        // 90 degrees, ending at the right side; the value is used as given.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
